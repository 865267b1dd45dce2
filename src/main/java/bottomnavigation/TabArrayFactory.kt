/*
 * Supplies an empty badge array with one null slot per badge flow given.
 */
package bottomnavigation

import kotlinx.coroutines.flow.Flow

class TabArrayFactory(private val flows: Array<out Flow<BottomTabBadge?>>) :
    () -> Array<BottomTabBadge?> {
    override fun invoke(): Array<BottomTabBadge?> {
        return arrayOfNulls<BottomTabBadge?>(flows.size)
    }
}
