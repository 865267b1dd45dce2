/*
 * Reduces the lifecycle events that ModuleActivityFilterFlow lets through to a visibility flag,
 * collecting upstream afresh through a new LifecycleResumeMapper on each collect.
 */
package content

import activity.ActivityClassAndLifecycleEvent
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits true on resume and false on pause; other lifecycle events are dropped.
internal class LifecycleStateFlow(private val upstream: ModuleActivityFilterFlow) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LifecycleResumeMapper(collector))
    }

    internal class LifecycleResumeMapper(
        private val collector: FlowCollector<Boolean>,
    ) : FlowCollector<ActivityClassAndLifecycleEvent> {
        override suspend fun emit(value: ActivityClassAndLifecycleEvent) {
            // Create, start, stop, destroy and any other event emit nothing, so downstream sees
            // one value per resume or pause.
            when (value.lifecycleEvent) {
                Lifecycle.Event.ON_RESUME -> collector.emit(true)
                Lifecycle.Event.ON_PAUSE -> collector.emit(false)
                else -> null
            }
        }
    }
}
