package app.viewbinding

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The in-app browser's control bar: each button press is sent on [actions] for the browser to run.
 */
class InternalBrowserControlViewModel : ViewModel() {
    enum class Action { GO_BACK, GO_FORWARD, REFRESH, OPEN_IN_EXTERNAL_BROWSER }

    /** One press is buffered, so a press made while the collector is busy is not lost. */
    @JvmField
    val actions = MutableSharedFlow<Action>(extraBufferCapacity = 1)
}
