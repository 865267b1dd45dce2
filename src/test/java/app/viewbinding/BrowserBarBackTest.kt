/*
 * Drives the browser bar's back button end to end. The bar is bound to an
 * InternalBrowserControlViewModel, and a WebContentViewModel is built against that same control. A
 * WebView with two history entries is then handed over through navigationLiveData. The back button
 * starts disabled and is enabled once the navigation can go back. A click then moves the WebView
 * back to its earlier entry. The main looper is idled between steps so the bar's observers run.
 */
package app.viewbinding

import android.os.Looper
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.binding2.ButtonBarBinding
import app.web.WebViewNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import link.ParsedUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserBarBackTest {

    @Test
    fun theBarsBackButtonGoesBackInThePagesWebView() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scope = CoroutineScope(Dispatchers.Main)
        // The bar binder and the web content share this one control instance, and the bar reads
        // navigation changes from it.
        val control = InternalBrowserControlViewModel()
        // The web content starts the bar's launcher on its page's scope.
        WebContentViewModel(testWebViewViewModel(scope, "https://example.com/a"), control, ParsedUrl("https://example.com/a"))
        val binding = ButtonBarBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        ButtonBarBinder().bind(scope, binding, control)
        shadowOf(Looper.getMainLooper()).idle()
        // No navigation has been set yet, so there is nothing to go back to.
        assertFalse(binding.goBack.isEnabled)

        val webView = WebView(context)
        // Two history entries leave an earlier page to return to; with only one, the button would
        // stay disabled.
        shadowOf(webView).pushEntryToHistory("https://example.com/a")
        shadowOf(webView).pushEntryToHistory("https://example.com/b")
        control.navigationLiveData.value = WebViewNavigation(webView)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(binding.goBack.isEnabled)

        binding.goBack.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the click, the WebView's url is the first entry again.
        assertEquals("https://example.com/a", webView.url)
        scope.cancel()
    }
}
