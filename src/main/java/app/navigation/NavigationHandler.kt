/*
 * Pairs a test of which navigation parents a handler takes with the stack position it gives a
 * request.
 */
package app.navigation

import content.Message

/**
 * Decides where in the content stack a request lands for one kind of navigation parent.
 */
interface NavigationHandler {

    fun canHandle(navigationParent: String): Boolean

    /** The stack index at which contentRequest is placed. */
    fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int
}
