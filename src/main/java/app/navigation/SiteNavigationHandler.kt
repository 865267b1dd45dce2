/*
 * Handles the "site" parent by always returning index 1, whatever the request and stack are.
 */
package app.navigation

import content.Message

class SiteNavigationHandler : NavigationHandler {

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "site"
    }

    override fun resolveIndex(contentRequest: Message, navigationParent: String, stack: List<Message>): Int {
        return 1
    }

}
