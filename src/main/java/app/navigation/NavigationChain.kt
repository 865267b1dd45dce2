/*
 * Dispatches to the first handler, in list order, whose canHandle accepts the parent, so earlier
 * handlers take precedence.
 */
package app.navigation

import content.Message

class NavigationChain(private val handlers: List<NavigationHandler>) : NavigationHandler {

    override fun canHandle(navigationParent: String): Boolean {
        return findHandler(navigationParent) != null
    }

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int {
        // Throws IllegalStateException when no handler matches, so callers can check canHandle
        // first.
        val handler = findHandler(navigationParent) ?: error("Unable to handle $navigationParent")
        return handler.resolveIndex(contentRequest, navigationParent, stack)
    }

    fun findHandler(navigationParent: String): NavigationHandler? {
        val handler = handlers.firstOrNull { it.canHandle(navigationParent) }
        // Prints the chosen handler, or null, on every lookup, including lookups made from
        // canHandle.
        println("For $navigationParent, using $handler")
        return handler
    }

}
