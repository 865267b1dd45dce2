/*
 * Emits a list snapshot of the given badge array values to the collector.
 */
package bottomnavigation

import kotlinx.coroutines.flow.FlowCollector

class TabCombineCollector {
    suspend operator fun invoke(
        collector: FlowCollector<List<BottomTabBadge?>?>,
        values: Array<out BottomTabBadge?>
    ) {
        collector.emit(values.toList())
    }
}
