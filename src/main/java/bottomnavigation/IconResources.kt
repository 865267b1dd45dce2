package bottomnavigation

/** The drawables of a bottom tab's icon: the normal one and the one shown while it is selected. */
data class IconResources(
    @JvmField val iconRes: Int,
    @JvmField val selectedIconRes: Int,
)
