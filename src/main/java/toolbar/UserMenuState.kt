package toolbar

import androidx.annotation.DrawableRes
import bottomnavigation.BottomTabBadge

/**
 * The user-menu item of the toolbar menu: its accessibility label (the item's title), its icon, the
 * unread-count badge over it and what a tap on it does.
 */
class UserMenuState(
    val contentDescription: String,
    val header: Header,
    val badgeConfiguration: BottomTabBadge,
    onClick: () -> Unit,
) : ToolbarAction(contentDescription, onClick, header, badgeConfiguration) {
    /** The item's icon: a drawable, with the image at [iconUrl] in its place when there is one. */
    class Header(@DrawableRes val iconResId: Int, val iconUrl: String?) : Badge(iconResId, iconUrl)
}
