package navigation

/**
 * One entry of a navigation menu: its id (the tab position), title, link, icons (drawable ids,
 * the selected one optional) and what a tap on it does.
 */
class NavigationItem(
    val id: Int,
    val title: String?,
    val link: String?,
    val iconRes: Int?,
    val selectedIconRes: Int?,
    val onSelect: (NavigationItem) -> Unit,
)
