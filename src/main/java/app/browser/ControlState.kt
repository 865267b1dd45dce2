package app.browser

/**
 * The site's theme for the in-app browser's control bar: its background colour, "dark" or another
 * colour scheme for the buttons' background, and the tint of each of its four buttons.
 */
data class ControlState(
    val backgroundColor: Int,
    val theme: String?,
    val backTint: Int,
    val forwardTint: Int,
    val reloadTint: Int,
    val closeTint: Int,
)
