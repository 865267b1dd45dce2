/*
 * Builds the isConnected LiveData. It suspends until connectivity first leaves Loading, then hands
 * the LiveData over to a flow that maps each state to true unless it is Loading.
 */
package content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import status.ProgressState
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

// Body of the view model's isConnected LiveData builder
internal class IsConnectedCollector(private val viewModel: ConnectivityMessageViewModel) {
    suspend fun collect(scope: LiveDataScope<Boolean>) {
        // Until this returns, the LiveData holds no value, so reading its value gives null rather
        // than false.
        viewModel.connectivity.dropWhile { it is ProgressState.Loading }.first()

        val mapped = ConnectedFlowMapper(viewModel.connectivity).asLiveData()
        scope.emitSource(mapped)
    }

    // Flow<Boolean> mapping each connectivity state to whether it is connected
    class ConnectedFlowMapper(private val source: Flow<ProgressState>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(ConnectedFlowCollector(collector))
        }

        class ConnectedFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<ProgressState> {
            override suspend fun emit(value: ProgressState) {
                // Any state other than Loading yields true, and Loading yields false.
                collector.emit(value !is ProgressState.Loading)
            }
        }
    }
}
