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
import app.network.HttpRequestParams
import app.script.WebScripts
import app.url.UrlParser
import app.util.toSafeString
import app.viewbinding.IconEvictionCallback
import app.viewbinding.UrlSink
import app.viewbinding.ViewModelSupplier
import content.ContentRequest
import content.WebRequestListener
import content.pipeline.PipelineResult
import java.io.ByteArrayInputStream
import java.util.Locale
import L5.Y_2
import L5.e0_2
import L5.n0_2
import support.util.SupportUtils

/**
 * WebViewClient that reports page data and finished-page events, and hands POST bodies and custom
 * URLs to the content pipeline instead of letting the WebView load them.
 */
class WebPageClient(
    val navigation: WebRequestListener,
    val requestInfoProvider: ViewModelSupplier,
    val contentRequestSink: IconEvictionCallback,
    val urlSink: UrlSink,
    val accessibilityInteractor: AccessibilityInteractor
) : WebViewClient() {

    val pageData = n0_2.a<PageData?>(null)
    val pageDataFlow = pageData

    val pageEventBuffer = e0_2.b<PageFinishedEvent>(5)
    val pageEvents: Y_2<PageFinishedEvent> = u2.a_2.e(pageEventBuffer)

    val finishedBuffer = e0_2.b<PageFinishedEvent>(5)
    val finishedEvents: Y_2<PageFinishedEvent> = u2.a_2.e(finishedBuffer)

    /**
     * URLs that started but have not finished loading; onPageCommitVisible reports only while its
     * URL is still in here.
     */
    val pendingUrls = mutableSetOf<String>()

    data class PageFinishedEvent(val webView: WebView)

    fun reportPageData(view: WebView, url: String?) {
        // Only absolute, hierarchical URIs are reported; anything else, or a parse failure,
        // becomes a null url.
        val safeUrl = runCatching {
            Uri.parse(url)
                .takeIf { uri -> uri.isAbsolute && uri.isHierarchical }?.toString()
        }.getOrNull()

        // Titles that look like error pages, raw URLs, blank pages or data URLs are replaced by an
        // empty string, so the WebView's fallback title is never shown as a page title.
        val trustedTitle = view.title?.takeIf {
            it.isNotEmpty() &&
                    !it.lowercase(Locale.ENGLISH).contains("error") &&
                    !it.startsWith("http") &&
                    !it.startsWith("about:blank") &&
                    !it.startsWith("data:text")
        } ?: ""

        pageData.m(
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
        finishedBuffer.h(PageFinishedEvent(view))
    }

    override fun onPageFinished(view: WebView, url: String) {
        // Removing the URL first means a late onPageCommitVisible for this load is ignored.
        pendingUrls.remove(url)
        if (UrlParser.parse(url)?.handlesNatively() != true)
            view.evaluateJavascript(WebScripts.getInterceptHeader(), null)

        // The actual location is read back from the page, since the url argument can differ from
        // where the page ended up.
        view.evaluateJavascript("window.location.href", LocationCallback(this, view))
        // Pending POST state is dropped once a page finishes so it cannot match a later, unrelated
        // request.
        navigation.navigationParent = null
        navigation.postRequest = null

        // Only a fully loaded page emits an event; a finish callback before progress reaches 100
        // is skipped.
        if (view.progress == 100) {
            pageEventBuffer.h(PageFinishedEvent(view))
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (url != null) pendingUrls.add(url)
        // Cleared at every start so observers never see the previous page's data during the new
        // load.
        pageData.value = null
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        n8.a_2.a.c(
            "onReceivedError(), request: ${request?.method} ${request?.url?.toSafeString()}, " +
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
        n8.a_2.a.c(
            "onReceivedHttpError(), request: ${request?.method} ${request?.url?.toSafeString()}, " +
                    "errorResponse: ${errorResponse?.statusCode} / ${errorResponse?.reasonPhrase}"
        )
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        n8.a_2.a.c("onReceivedSslError(), error: $error")
        super.onReceivedSslError(view, handler, error)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // Only POST requests are intercepted; every other method goes straight to the default
        // handling.
        if (request.method?.uppercase(Locale.ENGLISH) == "POST") {
            val navigationParent = navigation.navigationParent
            if (navigationParent != null) {
                // The navigation parent is sent on for any POST, even one that does not match the
                // pending request.
                urlSink(navigationParent)
            }

            val postRequest = navigation.postRequest
            // A pending POST is consumed only by a request to exactly the same URL, and it is
            // cleared before building so it is used at most once.
            if (postRequest != null && request.url.toString() == postRequest.url) {
                navigation.navigationParent = null
                navigation.postRequest = null

                var contentRequest: ContentRequest? = null

                try {
                    // Requests containing a file are not rebuilt here and fall through to the
                    // default handling.
                    if (!postRequest.hasContainsFile) {
                        contentRequest = ContentBodies.createPostRequest(
                            ContentBodies.RequestData(
                                requestUrl = postRequest.url,
                                contentType = postRequest.contentType,
                                jsonBody = postRequest.json,
                                headerParams = request.requestHeaders))
                    }
                } catch (throwable: Throwable) {
                    n8.a_2.a.j(throwable, "Unable to create ContentRequest for POST")
                }

                // If contentRequest is null, call super.shouldInterceptRequest() to handle this normally.
                if (contentRequest != null) {
                    if (!navigationParent.isNullOrBlank()) {
                        contentRequest.details.setNavigationParent(navigationParent)
                    }
                    contentRequestSink(contentRequest)

                    // An empty HTML response stops the WebView from sending the POST itself,
                    // because the pipeline now carries the request.
                    return WebResourceResponse(
                        "text/html", "utf-8", ByteArrayInputStream(ByteArray(0))
                    )
                }
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Navigating to the page already shown is left to the WebView.
        if (view.url == request.url?.toString()) return false

        val actual = request.url.toString()
        if (SupportUtils.startsWithAny(actual, "http")) {
            // Put the accessibility state back to idle.
            val interactorState = accessibilityInteractor.state
            // Compare-and-set loop that retries until both modes are written as Idle, even if
            // another thread changes the state at the same moment.
            do {
                val current = interactorState.value
                val idle = AccessibilityInteractor.Mode.Idle
            } while (!interactorState.c(current, AccessibilityInteractor.State(idle, idle)))
        }

        val uri = UrlParser.parse(request.url.toString())
        val customUrl = uri?.contentUrl()
        val contentRequest = if (uri != null && customUrl != null) {
            val processedUrl = ContentRequest(
                uri = uri,
                requestParams = HttpRequestParams(
                    requestUrl = customUrl,
                    appHttpOp = request.method,
                    headers = request.requestHeaders
                ),
                requestInfo = requestInfoProvider(),
                origin = ContentRequest.Origin.WEB_VIEW)
            processedUrl
        } else null
        if (contentRequest != null) {
            // The load is taken over unless the pipeline dismisses it; a dismissed request lets
            // the WebView load the URL itself.
            val handled = contentRequestSink(contentRequest) !is PipelineResult.Dismissed
            n8.a_2.a.a("Rendering URL in WebView: ${request.url.toString()}")
            return handled
        }
        return false
    }
}
