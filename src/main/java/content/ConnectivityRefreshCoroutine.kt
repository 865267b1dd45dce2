/*
 * Each call sends one Unit into the view model's refresh trigger.
 */
package content

// Emits a refresh request
internal class ConnectivityRefreshCoroutine(private val viewModel: ConnectivityMessageViewModel) {
    suspend fun refresh() {
        viewModel.refreshTrigger.emit(Unit)
    }
}
