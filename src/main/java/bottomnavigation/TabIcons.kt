/*
 * Maps icon names to a tab's drawable pair. The map is exposed as a static Java field.
 */
package bottomnavigation

/**
 * The bundled bottom tab icons by the icon name that a tab configuration gives. The first commit
 * holds no tab icon art and names none, so the table is empty: every tab shows without an icon,
 * as BottomNavigationLambda does for a name missing from it.
 */
object TabIcons {
    /**
     * An immutable empty map, so get returns null for any name.
     */
    @JvmField
    val ICONS: Map<String, IconResources> = emptyMap()
}
