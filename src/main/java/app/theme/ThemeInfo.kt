package app.theme

/**
 * Colours of a top bar: its background and the colour of its title text, and the name of its style
 * ("dark" or another).
 */
data class ThemeInfo(
    @JvmField val backgroundColor: Int,
    @JvmField val textColor: Int,
    @JvmField val styleName: String? = null,
)
