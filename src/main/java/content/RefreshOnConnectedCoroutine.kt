/*
 * Gates refresh requests on current connectivity: a null or false isConnected value drops the
 * request, and launching the emit lets invoke return without waiting for it.
 */
package content

import kotlinx.coroutines.launch

// Launches a refresh when currently connected
internal class RefreshOnConnectedCoroutine(private val viewModel: ConnectivityMessageViewModel) : suspend (Unit) -> Unit {
    override suspend fun invoke(click: Unit) {
        if (viewModel.isConnected.value == true) {
            viewModel.scope.launch {
                ConnectivityRefreshCoroutine(viewModel).refresh()
            }
        }
    }
}
