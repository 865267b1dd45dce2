/*
 * Checks WebViewBinder2 on a SwipeRefreshLayout holding a WebView. Binding loads the model's body
 * into the WebView with the page url as base, and leaves pull to refresh off. After loadPage, a
 * WebPageClient is handed over through themeState. The binder then installs that client on the
 * WebView and shows the refresh spinner. The spinner goes off once the client reports the page
 * started and then visible.
 */
package app.viewbinding

import android.os.Looper
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import accessibility.AccessibilityInteractor
import app.binding2.SwipeRefreshBinding
import app.web.WebPageClient
import content.WebRequestListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewBinderRefreshTest {

    @Test
    fun bindingShowsThePageAndItsLoadOnTheRefreshLayout() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scope = CoroutineScope(Dispatchers.Main)
        val viewModel = testWebViewViewModel(scope, "https://example.com/page", "<p>hi</p>")
        val webView = WebView(context)
        val binding = SwipeRefreshBinding(SwipeRefreshLayout(context), webView)
        WebViewBinder2().bind(scope, binding, viewModel)
        // Idling runs the binder's first collection, which is when the content is loaded into the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle()

        // The site's content is shown at once; no page options, so no pull to refresh.
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
        assertEquals("<p>hi</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        assertFalse(binding.root.isEnabled)

        // A page load shows the refresh spinner until the page is visible.
        viewModel.loadPage()
        // The second lambda throws if a request reaches it, so only the client's page callbacks
        // are exercised.
        val client = WebPageClient(WebRequestListener(), { null }, { error("no request") }, {},
            AccessibilityInteractor(context))
        // themeState carries the page client to the binder, which sets it on the WebView and
        // starts the spinner.
        viewModel.themeState.value = client
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(binding.root.isRefreshing)
        assertSame(client, shadowOf(webView).webViewClient)

        // A page start followed by commit-visible is what clears the spinner; the start alone
        // would leave it spinning.
        client.onPageStarted(webView, "https://example.com/page", null)
        client.onPageCommitVisible(webView, "https://example.com/page")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.root.isRefreshing)
        scope.cancel()
    }
}
