package app.theme

/**
 * Colours of a top bar: its background and the colour of its title text.
 */
data class ThemeInfo(
    @JvmField val backgroundColor: Int,
    @JvmField val textColor: Int,
)
