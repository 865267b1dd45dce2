package app.theme

/**
 * Colours and text size of the navigation menu as the site theme sets them: the menu's background,
 * its text and hint colours, the accent (primary) colour and the primary text size in pixels; a link
 * row's pressed colour, its subtitle's colour and size, and the arrow icons of rows without and with a link.
 */
data class NavigationMenu(
    @JvmField val backgroundColor: Int,
    @JvmField val textColor: Int,
    @JvmField val hintColor: Int,
    @JvmField val primaryColor: Int,
    @JvmField val primaryTextSize: Float,
    @JvmField val pressedColor: Int,
    @JvmField val secondaryColor: Int,
    @JvmField val secondaryTextSize: Float,
    @JvmField val plainIcon: app.viewbinding.MenuIcon,
    @JvmField val linkIcon: app.viewbinding.MenuIcon,
)
