/*
 * Holds the browser bar's state as LiveData and its button presses as a flow, so the bar's views
 * and the browser talk to each other only through this object.
 */
package app.viewbinding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.browser.ControlState
import app.web.WebViewNavigation
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The in-app browser's control bar: each button press is sent on [actions] for the browser to run
 * (InternalBrowserControlLauncher); the page's title, URL and navigation are set from the web
 * view's page (WebViewModelInitializer), and the buttons' states follow the navigation.
 */
class InternalBrowserControlViewModel : ViewModel() {
    enum class Action { GO_BACK, GO_FORWARD, REFRESH, OPEN_IN_EXTERNAL_BROWSER }

    /** One press is buffered, so a press made while the collector is busy is not lost. */
    @JvmField
    val actions = MutableSharedFlow<Action>(extraBufferCapacity = 1)

    /** The site's theme for the bar. */
    val state = MutableLiveData<ControlState?>()

    val titleLiveData = MutableLiveData<String?>()
    val urlLiveData = MutableLiveData<String?>()
    val navigationLiveData = MutableLiveData<WebViewNavigation?>(null)

    /**
     * These values are computed only when navigationLiveData is set. After the web view moves
     * through its history, the navigation must be set again for the back and forward buttons to
     * update.
     */
    val canGoBack: LiveData<Boolean> = navigationLiveData.map { it?.webView?.canGoBack() == true }
    val canGoForward: LiveData<Boolean> = navigationLiveData.map { it?.webView?.canGoForward() == true }
    /**
     * Refresh is available whenever any navigation is held, whatever the page.
     */
    val canRefresh: LiveData<Boolean> = navigationLiveData.map { it != null }
}
