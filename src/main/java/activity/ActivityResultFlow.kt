/*
 * Wraps a flow of activity results so that each collector receives only results whose request code
 * matches the given one. Other results are dropped, and the source is collected anew for every
 * collector.
 */
package activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivityResultFlow(
  private val source: Flow<ActivityResult>,
  private val requestCode: Int,
) : Flow<ActivityResult> {

  override suspend fun collect(collector: FlowCollector<ActivityResult>) {
    source.collect(ActivityResultFlowCollector(collector, requestCode))
  }

  class ActivityResultFlowCollector(
    private val downstream: FlowCollector<ActivityResult>,
    private val requestCode: Int,
  ) : FlowCollector<ActivityResult> {

    override suspend fun emit(value: ActivityResult) {
      if (value.requestCode == requestCode) {
        downstream.emit(value)
      }
    }
  }
}
