/*
 * Catch-all handler that accepts any parent, parses it as a URL and returns the index just after
 * the last stack page whose parsed URL equals it.
 */
package app.navigation

import content.kgourl.UrlParser
import content.Message

class LastItemIndexHandler : NavigationHandler {

    override fun canHandle(navigationParent: String): Boolean = true

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int {
        val navigationParent = UrlParser.parse(navigationParent)

        val lastMatchingIndex = stack.indexOfLast { page ->
            page.parsedUrl() == navigationParent
        }

        // With no match it falls back to the stack size: 3 pages give 3, and an empty stack gives
        // 0.
        return if (lastMatchingIndex >= 0) {
            lastMatchingIndex + 1
        } else {
            val lastIndex = stack.lastIndex

            if (lastIndex >= 0) {
                lastIndex + 1
            } else {
                0
            }
        }
    }

}
