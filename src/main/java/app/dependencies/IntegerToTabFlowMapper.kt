/*
 * Turns each nullable count into a tab badge for the downstream collector.
 */
package app.dependencies

import bottomnavigation.BottomTabBadge
import kotlinx.coroutines.flow.FlowCollector

class IntegerToTabFlowMapper<T>(
    private val downstream: FlowCollector<BottomTabBadge>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val value = value as Int?
        val badge = if (value != null && value != 0) {
            BottomTabBadge.Count(value)
        } else {
            @Suppress("NAME_SHADOWING") val value = BottomTabBadge.None
            value
        }
        downstream.emit(badge)
    }
}
