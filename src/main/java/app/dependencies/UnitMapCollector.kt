/*
 * Emits Unit for every Boolean received, true or false alike, discarding the value.
 */
package app.dependencies

import kotlinx.coroutines.flow.FlowCollector

class UnitMapCollector(private val collector: FlowCollector<Unit>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Unit)
    }
}
