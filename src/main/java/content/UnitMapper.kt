/*
 * Emits LoginRequestIdle for each value, after a cast that throws unless the value is Unit.
 */
package content

import kotlinx.coroutines.flow.FlowCollector

// Maps every Unit signal to LoginRequestIdle.
internal class UnitMapper<T>(private val upstream: FlowCollector<ContentStateBase>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        upstream.emit(
            LoginRequestIdle.also {
                (value as Unit)
            },
        )
    }
}
