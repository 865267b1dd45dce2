/*
 * Checks what ContentStackLookup hands back for a Get. An https request gets a
 * MutableContentStackEntry whose extraState starts null and keeps whatever is stored on it, while
 * a kgonative request gets a plain entry. It also checks that WebContentViewModel equality ignores
 * the bar view model, and that the internal_page marker in the URL turns nativeBrowser off.
 */
package content.stack

import app.viewbinding.InternalBrowserControlViewModel
import app.viewbinding.WebContentViewModel
import app.viewbinding.testWebViewViewModel
import content.ContentRequest
import content.kgourl.UrlParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebContentStackEntryTest {

    @Test
    fun httpsEntryCarriesItsWebContentViewModel() {
        val scope = CoroutineScope(Dispatchers.Main)
        val webView = testWebViewViewModel(scope, "https://example.org/page")
        val lookup = ContentStackLookup(scope)
        val page = ContentRequest(UrlParser.parse("https://example.org/page")!!)

        // The cast fails the test at once if an https request yields a plain entry.
        val entry = lookup.manipulate(ContentRequestOperation.Get(page)) as MutableContentStackEntry
        assertNull(entry.extraState)
        val content = WebContentViewModel(webView, InternalBrowserControlViewModel(), page.renviTro)
        entry.extraState = content
        // A second Get of the same request returns the same entry, so the stored view model comes
        // back by identity.
        assertSame(content, (lookup.manipulate(ContentRequestOperation.Get(page)) as MutableContentStackEntry).extraState)
        assertTrue(content.nativeBrowser)

        // Only the bar differs: the same page of the same request is the same content.
        val again = WebContentViewModel(webView, InternalBrowserControlViewModel(), page.renviTro)
        // Equal objects with equal hash codes, so maps and stacks keyed on the content treat both
        // as one.
        assertEquals(content, again)
        assertEquals(content.hashCode(), again.hashCode())

        // Still https; only the _renvitro_nativebrowser=internal_page parameter differs from the
        // page above.
        val internal = UrlParser.parse("https://example.org/page?_renvitro_nativebrowser=internal_page")!!
        assertFalse(WebContentViewModel(webView, InternalBrowserControlViewModel(), internal).nativeBrowser)

        // A request that is no web page keeps a plain entry.
        val native = ContentRequest(UrlParser.parse("kgonative://resetserver")!!)
        assertFalse(lookup.manipulate(ContentRequestOperation.Get(native)) is MutableContentStackEntry)
        scope.cancel()
    }
}
