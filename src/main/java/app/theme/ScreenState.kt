package app.theme

import theme.BottomNavigation

/**
 * The site's screen theme as the site config delivers it: the background colour of the screen and
 * the colours of the bottom navigation bar (null keeps the default bar).
 */
data class ScreenState(
    @JvmField val backgroundColor: Int,
    @JvmField val bottomNavigation: BottomNavigation?,
)
