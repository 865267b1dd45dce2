package app.theme

/**
 * Colours and text size of the navigation menu as the site theme sets them: the menu's background,
 * its text and hint colours, the accent (primary) colour and the primary text size in pixels.
 */
data class NavigationMenu(
    @JvmField val backgroundColor: Int,
    @JvmField val textColor: Int,
    @JvmField val hintColor: Int,
    @JvmField val primaryColor: Int,
    @JvmField val primaryTextSize: Float,
)
