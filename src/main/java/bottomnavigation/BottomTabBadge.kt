/*
 * The sealed set of badge states lets a when over them skip an else branch.
 */
package bottomnavigation

/** What a bottom tab shows over its icon: nothing, or a count. */
sealed class BottomTabBadge {
    object None : BottomTabBadge()
    data class Count(val count: Int) : BottomTabBadge()
}
