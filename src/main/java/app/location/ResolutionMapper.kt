package app.location

import activity.ActivityResult
import android.app.Activity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform and emit [ActivityResult]s to a simplified representation
 * indicating if the reply was positive.
 */
internal class ResolutionMapper(
        private val collector: FlowCollector<Boolean>) : FlowCollector<ActivityResult> {
    /**
     * Every result maps to exactly one Boolean; only RESULT_OK counts as positive, and
     * cancellation or any other code gives false.
     */
    override suspend fun emit(value: ActivityResult)
    {
        collector.emit(value = value.resultCode == Activity.RESULT_OK)
    }
}
