/*
 * Hands each menu link to the router's route call, synchronously within the invocation.
 */
package app.dependencies

import app.api.MenuLink
import toolbar.usermenu.MenuLinkRouter

class EventConsumerRef(private val receiver: MenuLinkRouter) : (MenuLink) -> Unit {
    override fun invoke(p1: MenuLink) {
        receiver.route(p1)
    }
}
