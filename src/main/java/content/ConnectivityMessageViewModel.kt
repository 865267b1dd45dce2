/*
 * Exposes the network status flow to the connectivity helpers in three forms: a LiveData that
 * waits for the first non-Loading state, a replaying refresh trigger, and an offline message
 * string read once when the view model is built.
 */
package content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import status.ProgressState
import resources.ResourceProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.R
import kotlin.coroutines.EmptyCoroutineContext

class ConnectivityMessageViewModel(
    networkStatus: StateFlow<ProgressState>,
    resourceProvider: ResourceProvider,
    coroutineScope: CoroutineScope
) : ViewModel() {
    val connectivity: Flow<ProgressState> = networkStatus
    val scope = coroutineScope
    val connected: MutableLiveData<Boolean> = MutableLiveData(false)
    val isConnected: LiveData<Boolean> = liveData(EmptyCoroutineContext) {
        IsConnectedCollector(this@ConnectivityMessageViewModel).collect(this)
    }

    val offlineMessage: String = resourceProvider.getString(R.string.showing_offline_content)
    /**
     * Collectors that subscribe late still receive up to the seven most recent refresh requests.
     */
    val refreshTrigger = MutableSharedFlow<Unit>(replay = 7)
}
