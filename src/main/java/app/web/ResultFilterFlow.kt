/*
 * Wraps an upstream flow and re-emits only the matching results, in their original order.
 * Collection lasts as long as the upstream does, so callers use first() to stop it.
 */
package app.web

import activity.ActivityResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the results whose request code matches [targetCode]. */
class ResultFilterFlow(
    private val upstream: Flow<ActivityResult>,
    private val targetCode: Int,
) : Flow<ActivityResult> {
    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        upstream.collect { value ->
            if (value.requestCode == targetCode) {
                // Emitting suspends until the downstream collector has handled the value.
                collector.emit(value)
            }
        }
    }
}
