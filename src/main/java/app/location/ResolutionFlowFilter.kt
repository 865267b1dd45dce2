package app.location

import activity.ActivityResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Preserve only those [ActivityResult]s whose request code is equal
 * to [expectedStatus].
 */
internal class ResolutionFlowFilter(
        private val flow: Flow<ActivityResult>,
        private val expectedStatus: Int) : Flow<ActivityResult> {
    /**
     * Filters lazily: nothing upstream runs until this flow is collected.
     */
    override suspend fun collect(collector: FlowCollector<ActivityResult>)
    {
        // Results with any other request code are dropped without notice.
        flow.collect { if (it.requestCode == expectedStatus) collector.emit(it) }
    }
}
