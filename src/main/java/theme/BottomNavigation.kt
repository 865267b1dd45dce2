package theme

/** Colours of the bottom navigation bar and its badges; a null colour keeps the default. */
data class BottomNavigation(
    val backgroundColor: Int?,
    val normalColor: Int?,
    val selectedColor: Int?,
    val badgeBackgroundColor: Int?,
    val badgeTextColor: Int?,
)
