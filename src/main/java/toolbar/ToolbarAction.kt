/*
 * An open menu-item holder with a title, a click action, an icon and a badge count. Both it and
 * its Badge are open, and UserMenuState extends both.
 */
package toolbar

import androidx.annotation.DrawableRes
import bottomnavigation.BottomTabBadge

/**
 * An item of the toolbar menu: its title, its icon ([badge]: a drawable, with the image at its URL in
 * its place when there is one), the count over it and what a tap on it does.
 */
open class ToolbarAction(
    val title: String,
    val onClick: () -> Unit,
    val badge: Badge,
    val badgeCount: BottomTabBadge,
) {
    open class Badge(@DrawableRes val resId: Int, val image: String?)
}
