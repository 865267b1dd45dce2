package app.toolbar

import app.theme.ThemeInfo
import toolbar.ToolbarAction

/**
 * What the toolbar shows at one time: the navigation button's action, the menu items, the bar's
 * theme and whether the navigation button shows.
 */
data class ToolbarConfiguration(
    val navigationAction: ToolbarNavigationAction?,
    val menu: List<ToolbarAction>,
    val topNavigationBarTheme: ThemeInfo?,
    val showNavigation: Boolean,
)
