/*
 * Checks the page load cycle of WebViewViewModel. With no page yet, loadPage marks the model busy
 * and asks the navigator to push a content request for the site url, carrying the model's bridge.
 * The WebPageClient placed in themeState then reports the page. The title LiveData gets null when
 * the page starts, and the WebView's title once the page is visible, at which point busy is
 * cleared.
 */
package app.viewbinding

import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import accessibility.AccessibilityInteractor
import app.web.WebPageClient
import content.ContentRequest
import content.ContentStackManipulation
import content.WebRequestListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewPageLoadTest {

    @Test
    fun pageLoadGoesBusyThenGivesTitleAndClearsBusy() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scope = CoroutineScope(Dispatchers.Main)
        val navigated = mutableListOf<ContentRequest>()
        val viewModel = testWebViewViewModel(scope, "https://example.com/page", navigator = { navigated += it })
        val titles = mutableListOf<String?>()
        // Every title value is appended in order, so the last entry is the latest one the model
        // published.
        viewModel.pageTitle.observeForever(Observer { titles += it })

        // No page yet: the site's request url is loaded and the model is busy.
        viewModel.loadPage()
        assertEquals(true, viewModel.busyState.value)
        assertEquals("https://example.com/page", navigated.single().url.url)
        assertEquals(ContentStackManipulation.Push, navigated.single().stackManipulation)
        // These compare equal because the helper's bridge factory returns the same bridge object
        // each time.
        assertEquals(viewModel.bridgeFactory(viewModel), navigated.single().bridgeContext)

        val client = WebPageClient(WebRequestListener(), { null }, { error("no request") }, {},
            AccessibilityInteractor(context))
        viewModel.themeState.value = client
        // getTitle is overridden because the model reads the title from the WebView passed to the
        // client callback.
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
