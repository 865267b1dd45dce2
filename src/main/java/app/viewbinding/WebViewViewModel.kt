package app.viewbinding

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.analytics.Analytics
import app.flow.LiveDataSourceFlow
import app.message.TransientMessage
import app.message.TransientMessageHelper
import app.navigation.ContentNavigator
import app.nativeapi.NativeApiResult
import garlelix.handler.KgoHandler
import org.json.JSONObject
import app.network.HttpRequestParams
import app.network.PageRefreshOptions
import app.network.UpdatedContentMessageRequest
import resources.ResourceProvider
import app.theme.ScreenState
import app.toast.ToastMessage
import app.ui.NavbarBackgroundConfiguration.LambdaObserver
import app.ui.UiEvent
import app.web.JavaScriptCallbackHandler
import app.web.PageData
import app.web.WebContentData
import app.web.WebPageClient
import content.ContentRequest
import content.ContentStackManipulation
import content.kgourl.UrlParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import util.nullIfBlank

class WebViewViewModel(
    val scope: CoroutineScope,
    val siteConfig: WebContentData,
    siteTheme: Flow<ScreenState?>,
    cachedPageUpdates: Flow<PageRefreshOptions>,
    val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    val resourceProvider: ResourceProvider,
    val transientMessageHelper: TransientMessageHelper,
    val navigator: ContentNavigator,
    val downloadHandler: (String) -> Unit,
    val bridgeFactory: BridgeFactory,
    val analytics: Analytics
) :
    ViewModel() {

    /**
     * The web view's last scroll position, restored when the view is bound again; starts at zero
     * for each view model instance.
     */
    var updateCount = 0

    /** State that the page hands on to the page that replaces it in its stack entry. */
    var retainedState: Any? = null

    /** Scripts for the page, which its web view runs (WebViewBinder2). */
    val javascript = MutableLiveData<String?>()

    fun runJavascript(script: String) = javascript.postValue(script)

    /** Whether the web view shows the top of its page. */
    val scrolledToTop: MutableLiveData<Boolean> = MutableLiveData()

    val themeState: MutableLiveData<WebPageClient?> = MutableLiveData()
    val chromeClient: MutableLiveData<WebChromeClient> = MutableLiveData()

    /**
     * The site theme
     */
    val theme: LiveData<ScreenState?> = siteTheme.asLiveData()

    val toastState: MutableLiveData<ToastMessage?> = MutableLiveData()
    val pageState: MutableLiveData<NativeApiResult?> = MutableLiveData()

    /**
     * Hands a JavaScript callback's payload back to the page, as a native API result on [pageState]:
     * a failure's (status error) as its error, the reply's "error" its message; any other's reply as its data.
     */
    val javaScriptCallbackHandler = JavaScriptCallbackHandler {
        pageState.postValue(
            if (it.status != KgoHandler.STATUS_ERROR) NativeApiResult(it.callbackId, it.json, null)
            else NativeApiResult(it.callbackId, null, NativeApiResult.Error(it.status, null, JSONObject(it.json).optString("error"))),
        )
    }

    /**
     * Page info follows the latest theme state value; switchMap drops the source for the previous
     * value.
     */
    val pageInfo: LiveData<PageData?> = themeState.switchMap(::updatePageInfo)
    val pageTitle =
        pageInfo.map {
            // A title is exposed only once the page has loaded; the client clears its page data
            // when a load starts, and a null page gives a null title.
            it?.title
        }

    /**
     * Set to true when a page load is requested
     */
    val busyState: MutableLiveData<Boolean?> = MutableLiveData()
    val busy = busyState

    val cachedPageFilter: LiveData<UiEvent<PageRefreshOptions>>

    val mediator: MediatorLiveData<Any?>

    init {
        val pageFilter = PageFilterFlow(cachedPageUpdates, this)
        // Both derived streams share one page filter, so a cached update reaches them only when it
        // matches this site's request url.
        cachedPageFilter = LiveDataSourceFlow(pageFilter, 0).asLiveData()
        val pageContent = LiveDataSourceFlow(MappingFlow(pageFilter, 0), 0).asLiveData()
        val liveData = MediatorLiveData<Any?>()
        // The mediator merges page info and filtered page content into one stream; whichever
        // source emits last sets its value.
        liveData.addSource(pageInfo, LambdaObserver(ContentLiveDataUpdater(liveData, 0)))
        liveData.addSource(pageContent, LambdaObserver(LiveDataSetter(liveData, 0)))
        mediator = liveData
    }

    var dialog: TransientMessage? = null

    /**
     * View Events
     */

    /**
     * Scroll requests
     */
    val scrollEvents: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Built after scrollEvents is initialised; declaration order matters because property
     * initialisers run top to bottom.
     */
    val scrollRequests = LiveDataSourceFlow(scrollEvents, 0).asLiveData()

    val isLoading: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * WebView events
     */
    val webViewEvents = ActionDispatcher(viewModel =this, 0)
    val chromeEvents = WebViewHolder(this)

    /**
     * Refresh
     */
    val refreshRequests: MutableSharedFlow<UiEvent<String>> =
        MutableSharedFlow(replay = 0)
    val refreshState: SharedFlow<UiEvent<String>> =
        refreshRequests.asSharedFlow()

    init {
        // These collectors start in declaration order after every property above is set, so they
        // can read any of them.
        scope.launch(block = WebViewStateCollector(viewModel= this))
        scope.launch(block = ErrorDialogCollector(viewModel= this))
    }

    /**
     * Load a page
     *
     * @param name - an optional url of the page to be loaded; defaults to the current page url or the site request url
     * @param contentStackManipulation - how the loaded content is placed on the content stack
     */
    fun loadPage(
        name: String? =  null,
        contentStackManipulation: ContentStackManipulation = ContentStackManipulation.Push
    ) {
        // Busy is set and any open dialog dismissed before the url is resolved, even when the
        // url does not parse and nothing is navigated.
        busyState.value = true
        dialog?.dismiss()
         val url = name ?: run{
             // A blank current url counts as missing, so it falls back to the site's request url.
             var u: String? = pageInfo.value?.url.nullIfBlank()
             if(u == null) u = siteConfig.requestUrl
             u
        }

        // If the url does not parse, the request is dropped silently and busy stays true.
        UrlParser.parse(url)?.let {parser ->
            val parameters = HttpRequestParams(requestUrl = url)
            ContentRequest(
                parser, parameters, stackManipulation = contentStackManipulation,
                bridgeContext = this.bridgeFactory.invoke(this)
            )
        }?.let {requestData ->
             navigator.invoke(requestData)
        }
   }

    /** Pull to refresh: the current page loads again in place of itself. */
    fun onRefresh() = loadPage(contentStackManipulation = ContentStackManipulation.ReplaceTop)

    /**
     * Two view models are equal when their site configs are equal, whatever their other state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if(this.siteConfig != other.siteConfig) return false

        return true
    }

    override fun hashCode(): Int {
        // Kept consistent with equals, which compares only siteConfig.
        return siteConfig.hashCode()
    }

}
