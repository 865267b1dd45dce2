package app.viewbinding

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import accessibility.AccessibilityInteractor
import app.analytics.Analytics
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import app.message.TransientMessage
import app.message.TransientMessageHelper
import app.web.WebContentData
import app.web.WebPageClient
import content.ContentRequest
import content.ContentStackManipulation
import content.WebRequestListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class WebViewPageLoadTest {

    @Test
    fun pageLoadGoesBusyThenGivesTitleAndClearsBusy() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scope = CoroutineScope(Dispatchers.Main)
        val navigated = mutableListOf<ContentRequest>()
        val bridge = object : WebBridge {
            override fun getCoroutineScope() = scope
            override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) = Unit
            override fun dispatchPayload(payload: JsPayload) = Unit
        }
        val viewModel = WebViewViewModel(
            scope, WebContentData("https://example.com/page", null, "text/html", "utf-8", null),
            emptyFlow(), emptyFlow(), emptyFlow(), ResourceProvider(context.resources),
            object : TransientMessageHelper {
                override fun show(message: String, action: () -> Unit): TransientMessage = error("no message")
            },
            { navigated += it }, {}, { bridge }, Analytics()
        )
        val titles = mutableListOf<String?>()
        viewModel.pageTitle.observeForever(Observer { titles += it })

        // No page yet: the site's request url is loaded and the model is busy.
        viewModel.loadPage()
        assertEquals(true, viewModel.busyState.value)
        assertEquals("https://example.com/page", navigated.single().url.url)
        assertEquals(ContentStackManipulation.Push, navigated.single().stackManipulation)
        assertEquals(bridge, navigated.single().bridgeContext)

        val client = WebPageClient(WebRequestListener(), { null }, { error("no request") }, {},
            AccessibilityInteractor(context))
        viewModel.themeState.value = client
        val webView = object : WebView(context) {
            override fun getTitle() = "Welcome"
        }
        client.onPageStarted(webView, "https://example.com/page", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(titles.last())

        client.onPageCommitVisible(webView, "https://example.com/page")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Welcome", titles.last())
        assertEquals(false, viewModel.busyState.value)
        scope.cancel()
    }
}
