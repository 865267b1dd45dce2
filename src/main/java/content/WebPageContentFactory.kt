/*
 * Builds and caches the web page view model for a stack entry. invoke returns the view model kept
 * in the entry's extraState, or builds one from a placeholder page and stores it. createWebContent
 * wires the web view, browser bar, toolbar title and theme on the entry's coroutine scope, so they
 * live as long as the entry. webView connects the page's client, chrome client and script
 * interface to the pipeline's intake, the request listener and the current activity.
 */
package content

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.content.Context
import android.content.Intent
import android.net.Uri
import accessibility.AccessibilityInteractor
import android.view.View
import android.webkit.JavascriptInterface
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.R
import app.analytics.Analytics
import app.message.TransientMessage
import app.message.TransientMessageHelper
import app.navigation.ContentNavigator
import app.network.PageRefreshOptions
import app.network.UpdatedContentMessageRequest
import app.browser.ControlState
import app.theme.ScreenState
import app.viewbinding.InternalBrowserControlViewModel
import app.viewbinding.MappingCollector
import app.viewbinding.WebContentViewModel
import app.viewbinding.WebViewModelInitializer
import app.viewbinding.WebViewViewModel
import app.web.ActivityLauncher
import app.toast.ToastMessage
import app.web.WebContentData
import app.web.WebPageClient
import app.web.PageChromeClient
import com.google.android.material.snackbar.Snackbar
import content.kgourl.UrlParser
import content.pipeline.ContentRequestPipeline
import content.stack.BaseStackEntry
import content.stack.MutableContentStackEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import logging.Log2
import resources.ResourceProvider
import web.RequestInterceptor

/**
 * The content that [ContentRequestRunner] shows for a page's entry of the content stack: its web
 * content view model, made on the entry's scope when the entry is first run and kept on the entry,
 * so that showing the entry again shows the same page. Only web pages have a maker here.
 */
internal class WebPageContentFactory(
    private val context: Context,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResults: SharedFlow<ActivityResult>,
    private val cachedPageUpdates: Flow<PageRefreshOptions>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val webRequestListener: WebRequestListener,
    private val downloader: ContentDownloader,
    private val siteTheme: Flow<ScreenState?>,
    private val navigator: ContentNavigator,
) : (BaseStackEntry, ContentRequestPipeline, (ContentRequestPipeline) -> Boolean, () -> ViewGroup?) -> ViewModel {

    override fun invoke(
        entry: BaseStackEntry,
        pipeline: ContentRequestPipeline,
        isActivePipeline: (ContentRequestPipeline) -> Boolean,
        getFullScreenViewContainer: () -> ViewGroup?,
    ): ViewModel {
        // Only mutable entries can keep a view model, so any other entry fails with its URL in the
        // message.
        val page = entry as? MutableContentStackEntry
            ?: throw IllegalArgumentException("No content maker for ${entry.request().link().url}")
        // The placeholder carries the raw URL with no loaded body, typed text/html in utf-8. No
        // toolbar updater is passed, so a page built here never updates the toolbar from its
        // title.
        return page.extraState ?: createWebContent(
            page, WebContentData(page.request().link().rawUrl, null, "text/html", "utf-8", null), pipeline, page.request().link(), isActivePipeline,
        ).also { page.extraState = it }
    }

    /** A page's web content over its loaded [webContentData] (the runner's web branch), with its browser bar. */
    fun createWebContent(
        page: MutableContentStackEntry,
        webContentData: WebContentData,
        pipeline: ContentRequestPipeline,
        contentRenviTro: link.ParsedUrl,
        isActivePipeline: (ContentRequestPipeline) -> Boolean,
        updateToolbar: (suspend (String) -> Unit)? = null,
        getFullScreenViewContainer: (() -> ViewGroup?)? = null,
    ): WebContentViewModel {
        // The browser bar gets ::openInBrowser for its open action. Both the initializer and the
        // theme collector below run on page.coroutineScope and stop when that scope is cancelled.
        return WebContentViewModel(
            webView(page, pipeline, webContentData),
            InternalBrowserControlViewModel(),
            contentRenviTro,
            ::openInBrowser,
        ).also { content ->
            // The browser bar follows the page that the web view shows (its title, URL and history);
            // the title that the web view reports goes to the toolbar while the tab is the active one.
            WebViewModelInitializer(content.link, isActivePipeline, pipeline, updateToolbar ?: {}, content.content)
                .initialize(page.coroutineScope)
            // The browser bar takes the site theme's browser control colours (MappingCollector).
            page.coroutineScope.launch { siteTheme.collect(MappingCollector { content.content.state.postValue(it as ControlState?) }) }
        }
    }

    /**
     * The arguments follow WebViewViewModel's parameter order; the first flow is left empty, while
     * cached page updates and updated-content requests are passed through.
     */
    private fun webView(page: MutableContentStackEntry, pipeline: ContentRequestPipeline, data: WebContentData) = WebViewViewModel(
        page.coroutineScope,
        data,
        emptyFlow(),
        cachedPageUpdates,
        updatedContentMessageRequests,
        ResourceProvider(context.resources),
        SnackbarMessages(),
        navigator,
        ::openDownload,
        { viewModel ->
            // The page's calls start activities on the current activity; their answers go back to
            // the page as native API results.
            ActivityLauncher(viewModel.scope, activityResults, viewModel.javaScriptCallbackHandler::handle) {
                // Read when an activity is needed, not when the page is built, so it picks up the
                // activity current at that moment; a missing activity, or one that is not an
                // AppCompatActivity, makes this cast throw.
                activityLifecycleMonitor.getActivity() as AppCompatActivity
            }
        },
        Analytics(),
    ).also { viewModel ->
        // The page's client: its links and form posts go into the pipeline's intake as requests of
        // this entry; the page's "interception" interface reports its form posts to the listener.
        viewModel.themeState.postValue(
            WebPageClient(webRequestListener, { page.request() }, { pipeline.intake.handle(it) }, { Log2.debug("POST from $it") }, AccessibilityInteractor(context)) {
                // Made on demand by the client, from the view model's own bridgeFactory.
                viewModel.bridgeFactory(viewModel)
            },
        )
        // The page's own location request asks the user over the current activity.
        viewModel.chromeClient.postValue(PageChromeClient { activityLifecycleMonitor.currentActivityFlow.value as? AppCompatActivity })
        // postValue lets these LiveData updates be made from any thread; the value is delivered
        // later on the main thread.
        viewModel.toastState.postValue(object : ToastMessage {
            // Without this annotation the WebView does not expose the method to the page's script.
            @JavascriptInterface
            override fun onRequest(url: String?, method: String?, body: String?, contentType: String?, containsFile: Boolean) =
                webRequestListener.onRequest(RequestInterceptor.WebRequest(url, method, body, contentType, containsFile))
        })
    }

    /** The browser bar's open-in-browser: the page leaves the app for the system's handler of its URL. */
    private fun openInBrowser(url: String) {
        // NEW_TASK is required when starting an activity from a context that is not an activity;
        // if no app handles the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A download is fetched by the downloader, which then opens the file. */
    private fun openDownload(url: String) {
        // A URL the parser rejects gives null, and then no download starts and nothing is shown.
        UrlParser.parse(url)?.let { downloader.startDownload(ContentRequest(it)) }
    }

    /** Shows a page's messages as snackbars on the current activity, whose action reloads. */
    private inner class SnackbarMessages : TransientMessageHelper {
        override fun show(message: String, action: () -> Unit): TransientMessage {
            // Null when there is no current activity, and then no snackbar is made.
            val root = activityLifecycleMonitor.currentActivityFlow.value?.findViewById<View>(android.R.id.content)
            val snackbar = root?.let {
                // Indefinite, so the message stays until it is dismissed or its reload action is
                // tapped.
                Snackbar.make(it, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.web_content_reload) { action() }
            }
            snackbar?.show()
            // A handle is returned even without a snackbar; its dismiss then does nothing.
            return object : TransientMessage {
                override fun dismiss() {
                    snackbar?.dismiss()
                }
            }
        }
    }
}
