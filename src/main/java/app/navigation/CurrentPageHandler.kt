/*
 * Picks the stack index for a "current" parent: 0 on an empty stack, otherwise the top page's
 * index.
 */
package app.navigation

import content.Message

class CurrentPageHandler(private val isRootLevel: Boolean, private val asInfoPane: () -> Boolean?) : NavigationHandler {

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "current"
    }

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int {
        if (stack.isEmpty()) {
            return 0
        }

        // A null from asInfoPane counts as false, and with a single page this returns 1, one past
        // the top.
        if (!isRootLevel && asInfoPane() == true && stack.size <= 1) {
            return stack.lastIndex + 1
        }

        return stack.lastIndex
    }

}
