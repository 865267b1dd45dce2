/*
 * Forwards the toolbar view model's navigation visibility values into the given collector,
 * suspending for as long as that flow emits.
 */
package app.viewbinding

import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SessionFlatMapCoroutine(
    val scope: FlowCollector<Any?>,
    val upstreamValue: ToolbarViewModel
){
    suspend fun invokeSuspend(){
        val visibleFlow = upstreamValue.isNavigationVisible
        scope.emitAll(
            visibleFlow
        )
    }
}
