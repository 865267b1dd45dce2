package content.pipeline

import content.stack.StackChange
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only pop events to the wrapped collector.
 */
class PopFilteringCollector<T>(
    private val upstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws if a value is not a StackChange, so this collector only suits flows of
        // stack events.
        if ((value as StackChange).action == StackChange.Action.POP) {
            upstream.emit(value)
        }
    }
}
