/*
 * Emits one Unit per true value of the filtered source, since false values never reach the mapper.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnitMapFlow(private val source: BooleanFilterFlow) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(UnitMapCollector(collector))
    }
}
