package app.theme

import theme.BottomNavigation

/** The site's screen theme as far as its readers use it: the bottom navigation's colours. */
data class ScreenState(
    val bottomNavigation: BottomNavigation?,
)
