package app.theme

import java.util.Locale

/**
 * Whether a bar's theme is the dark style: its style name is "dark", in any case (compared with
 * English rules). A null theme or style name is not dark.
 */
fun isDarkStyle(style: ThemeInfo?): Boolean = style?.styleName?.lowercase(Locale.ENGLISH) == "dark"
