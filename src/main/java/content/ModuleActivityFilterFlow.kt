/*
 * Filters activity lifecycle events down to those from ModuleActivity; it is the first stage of
 * the chain that LifecycleStateFlow and PageVisibilityScriptFlow build on.
 */
package content

import activity.ActivityClassAndLifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.tordelor.activity.ModuleActivity

// Passes on only the lifecycle events of ModuleActivity.
class ModuleActivityFilterFlow(
    private val upstream: Flow<ActivityClassAndLifecycleEvent>,
) : Flow<ActivityClassAndLifecycleEvent> {
    override suspend fun collect(collector: FlowCollector<ActivityClassAndLifecycleEvent>) {
        upstream.collect(ModuleActivityFilter(collector))
    }

    class ModuleActivityFilter(
        private val collector: FlowCollector<ActivityClassAndLifecycleEvent>,
    ) : FlowCollector<ActivityClassAndLifecycleEvent> {
        override suspend fun emit(value: ActivityClassAndLifecycleEvent) {
            // The class is compared for exact equality, so events from a subclass of
            // ModuleActivity are dropped too.
            if (value.activityClass == ModuleActivity::class.java) {
                collector.emit(value)
            }
        }
    }
}
