package app.theme

import app.browser.ControlState
import theme.BottomNavigation

/**
 * The site's screen theme as the site config delivers it: the background colour of the screen, the
 * colours of the top bar, of the bottom navigation bar (null keeps the default bar) and of the
 * navigation menu, and of the in-app browser's control bar.
 */
data class ScreenState(
    @JvmField val backgroundColor: Int,
    @JvmField val bottomNavigation: BottomNavigation?,
    @JvmField val themeInfo: ThemeInfo? = null,
    @JvmField val navigationMenu: NavigationMenu? = null,
    @JvmField val browserControlTheme: ControlState? = null,
)
