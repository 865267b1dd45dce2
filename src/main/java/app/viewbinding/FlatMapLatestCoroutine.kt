/*
 * Forwards the bottom navigation view model's visibility values into the given collector, or emits
 * nothing when there is no view model.
 */
package app.viewbinding

import androidx.lifecycle.asFlow
import bottomnavigation.BottomNavigationViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

class FlatMapLatestCoroutine(
    val scope: FlowCollector<Any?>,
    val upstreamValue: BottomNavigationViewModel?
){

    suspend fun invokeSuspend(){
        val liveData: Flow<Any?> = upstreamValue?.let{ viewModel ->
            viewModel.visibility?.asFlow()
        } ?: run{
            // A null view model or null visibility gives an empty flow, so emitAll returns without
            // emitting.
            emptyFlow()
        }
        scope.emitAll(liveData)
    }
}
