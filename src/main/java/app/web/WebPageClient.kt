/*
 * Watches a WebView's loading and passes page state out through flows. Each load runs in order:
 * onPageStarted resets the page data and records the URL as pending, onPageCommitVisible captures
 * data once, and onPageFinished clears the pending URL and fires the finished events. POST
 * requests that match the navigation listener's recorded postRequest are handed to the content
 * pipeline. So are links that UrlParser recognises. The WebView is told to skip those requests
 * unless the pipeline dismisses them. The listener's navigationParent and postRequest are shared
 * with other code and are cleared here once they have been used.
 */
package app.web

import accessibility.AccessibilityInteractor
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.bridge.WebBridge
import app.network.HttpAuthHandler
import app.network.HttpRequestParams
import app.script.WebScripts
import app.camera.CameraUpdates
import content.ContentRequest
import content.Message
import content.WebRequestListener
import content.kgourl.UrlParser
import content.pipeline.PipelineResult
import java.io.ByteArrayInputStream
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import support.util.SupportUtils
import timber.log.Timber

class WebPageClient(
    val navigation: WebRequestListener,
    val requestInfoProvider: () -> Message?,
    val contentRequestSink: (ContentRequest) -> PipelineResult,
    val urlSink: (String) -> Unit,
    val accessibilityInteractor: AccessibilityInteractor,
    /** The page's JavaScript bridge, which its bridge calls (garlelix://) are answered through. */
    val bridgeContextProvider: () -> WebBridge? = { null },
) : WebViewClient() {

    // Null from the start of each page until reportPageData stores the first data captured for it.
    val pageData = MutableStateFlow<PageData?>(null)
    val pageDataFlow = pageData

    // Fed by onPageFinished, but only when the load progress is 100. tryEmit drops the event if
    // subscribers fall more than five events behind.
    val pageEventBuffer = MutableSharedFlow<PageFinishedEvent>(extraBufferCapacity = 5)
    val pageEvents: SharedFlow<PageFinishedEvent> = pageEventBuffer.asSharedFlow()

    // Fed by onPageCommitVisible, while the URL is still pending.
    val finishedBuffer = MutableSharedFlow<PageFinishedEvent>(extraBufferCapacity = 5)
    val finishedEvents: SharedFlow<PageFinishedEvent> = finishedBuffer.asSharedFlow()

    // URLs that have started loading but have not finished yet.
    val pendingUrls = mutableSetOf<String>()

    data class PageFinishedEvent(val webView: WebView)

    fun reportPageData(view: WebView, url: String?) {
        val safeUrl = runCatching {
            Uri.parse(url)
                .takeIf { uri -> uri.isAbsolute && uri.isHierarchical }?.toString()
        }.getOrNull()

        val trustedTitle = view.title?.takeIf {
            it.isNotEmpty() &&
                    !it.lowercase(Locale.ENGLISH).contains("error") &&
                    !it.startsWith("http") &&
                    !it.startsWith("about:blank") &&
                    !it.startsWith("data:text")
        } ?: ""

        // Because of compareAndSet, only the first report after onPageStarted is stored. Later
        // calls on the same page change nothing.
        pageData.compareAndSet(
            null,
            PageData(
                url = safeUrl,
                title = trustedTitle,
                webViewNavigation = WebViewNavigation(view)
            )
        )
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        // Ignore URLs whose loading has already finished.
        if (!pendingUrls.contains(url))
            return
        reportPageData(view, url)
        finishedBuffer.tryEmit(PageFinishedEvent(view))
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The URL is removed first, so a later commit-visible callback for this URL is ignored.
        pendingUrls.remove(url)
        // The intercept-header script is injected unless the URL parses as plugin-routable. An
        // unparseable URL also gets the script.
        if (UrlParser.parse(url)?.isPluginRoutable != true)
            view.evaluateJavascript(WebScripts.getInterceptHeader(), null)

        view.evaluateJavascript("window.location.href", LocationCallback(this, view))
        // The recorded navigation state is cleared here, so a stale POST cannot match a later
        // request.
        navigation.navigationParent = null
        navigation.postRequest = null

        if (view.progress == 100) {
            pageEventBuffer.tryEmit(PageFinishedEvent(view))
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // pageData is reset so that reportPageData can store fresh data for this load.
        if (url != null) pendingUrls.add(url)
        pageData.value = null
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // The request URL is passed through toSafeString2 before it is logged, both here and in
        // the HTTP error log.
        Timber.i(
            "onReceivedError(), request: ${request?.method} ${request?.url?.let(CameraUpdates::toSafeString2)}, " +
                    "error: ${error?.errorCode} / ${error?.description}"
        )
        super.onReceivedError(view, request, error)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        Timber.i(
            "onReceivedHttpError(), request: ${request?.method} ${request?.url?.let(CameraUpdates::toSafeString2)}, " +
                    "errorResponse: ${errorResponse?.statusCode} / ${errorResponse?.reasonPhrase}"
        )
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /** A page that the web view loads itself asks for its Basic credentials in BasicAuthDialogFragment. */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: android.webkit.HttpAuthHandler, host: String?, realm: String?) {
        // The user's answer is passed straight to the WebView's own auth handler.
        HttpAuthHandler.ask(host, realm, object : HttpAuthHandler.AuthCallback {
            override fun proceed(username: String, password: String) = handler.proceed(username, password)
            override fun cancel() = handler.cancel()
        })
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Timber.i("onReceivedSslError(), error: $error")
        super.onReceivedSslError(view, handler, error)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        if (request.method?.uppercase(Locale.ENGLISH) == "POST") {
            // The parent is passed to urlSink for every POST, whether or not it matches the
            // recorded request.
            val navigationParent = navigation.navigationParent
            if (navigationParent != null) {
                urlSink(navigationParent)
            }

            val postRequest = navigation.postRequest
            // Both recorded values are cleared on a match, so a recorded POST is taken over at
            // most once.
            if (postRequest != null && request.url.toString() == postRequest.url) {
                navigation.navigationParent = null
                navigation.postRequest = null

                var contentRequest: ContentRequest? = null

                try {
                    // Requests that carry files are never converted. They, and any request whose
                    // conversion throws, fall through to the WebView's normal handling.
                    if (!postRequest.isContainsFile) {
                        contentRequest = ContentBodies.createPostRequest(
                            ContentBodies.Data(
                                url = postRequest.url,
                                contentType = postRequest.contentType,
                                json = postRequest.json,
                                headers = request.requestHeaders))
                    }
                } catch (throwable: Throwable) {
                    Timber.w(throwable, "Unable to create ContentRequest for POST")
                }

                // If contentRequest is null, call super.shouldInterceptRequest() to handle this normally.
                if (contentRequest != null) {
                    if (!navigationParent.isNullOrBlank()) {
                        // Only the part after the first '=' is decoded and passed on. For example,
                        // "p=a%2Fb" becomes "a/b".
                        contentRequest.url.setParameter("_renvitro_navigationparent",
                            URLDecoder.decode(navigationParent.substringAfter('='), "UTF-8"))
                    }
                    // An empty HTML response stops the WebView from sending the POST itself,
                    // because the pipeline now carries the request; a dismissed one the WebView
                    // sends itself, as it loads a dismissed link.
                    if (contentRequestSink(contentRequest) !is PipelineResult.Dismissed) {
                        return WebResourceResponse(
                            "text/html", "utf-8", ByteArrayInputStream(ByteArray(0))
                        )
                    }
                }
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Loading the page already shown is left to the WebView.
        if (view.url == request.url?.toString()) return false

        val actual = request.url.toString()
        if (with(SupportUtils) { actual.startsWithAny("http") }) {
            // Put the accessibility state back to idle.
            val interactorState = accessibilityInteractor.state
            // A retry loop: compareAndSet is repeated until it wins against any concurrent update,
            // then both render states are Unrendered.
            do {
                val current = interactorState.value
                val idle = AccessibilityInteractor.RenderState.Unrendered
            } while (!interactorState.compareAndSet(current, AccessibilityInteractor.CombinedState(idle, idle)))
        }

        val uri = UrlParser.parse(request.url.toString())
        val customUrl = uri?.url()
        // A request is built only when UrlParser recognises the URL and gives a target URL. It
        // records the caller's current message and bridge.
        val contentRequest = if (uri != null && customUrl != null) {
            val processedUrl = ContentRequest(
                renviTro = uri,
                httpParams = HttpRequestParams(
                    requestUrl = customUrl,
                    method = request.method,
                    headers = request.requestHeaders
                ),
                origin = ContentRequest.Origin.WEB_VIEW,
                parentRequest = requestInfoProvider(),
                bridgeContext = bridgeContextProvider())
            processedUrl
        } else null
        if (contentRequest != null) {
            // Returning true stops the WebView from loading the URL itself. This happens whenever
            // the pipeline did not dismiss the request.
            val handled = contentRequestSink(contentRequest) !is PipelineResult.Dismissed
            Timber.d("Rendering URL in WebView: ${request.url.toString()}")
            return handled
        }
        // URLs that UrlParser does not recognise are loaded by the WebView itself.
        return false
    }
}
