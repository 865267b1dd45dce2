package welbemex.tordelor.activity

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.api.serveInPlaceOfNetwork
import app.dependencies.EntryPointDependenciesHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.R

@RunWith(RobolectricTestRunner::class)
class ModuleScreenTest {

    private val hello = """{"command":"hello","response":{"rootURL":"http://localhost:8080/","homeURL":"/home",
        "tabInfo":{"tabs":[{"id":"home","title":"Home","rootURL":"/home","iconType":"home"},
                           {"id":"news","title":"News","rootURL":"/news","iconType":"news"}]}}}"""

    /** The tabs' pages that show, the last one being the shown tab's. */
    private fun shownPage(root: View): String? {
        fun webViews(view: View): List<WebView> =
            if (view is WebView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()
        return webViews(root.findViewById(R.id.content_frame)).lastOrNull { it.isShown }?.url
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theHellosTabsMakeTheScreenAndATabClickShowsItsPage() {
        // The process's dependencies are made anew for this start, on the served hello.
        EntryPointDependenciesHolder::class.java.getDeclaredField("dependencies").apply { isAccessible = true }.set(EntryPointDependenciesHolder, null)
        val served = mutableListOf<Request>()
        serveInPlaceOfNetwork(served) { if (it.url.encodedPath.endsWith("hello.json")) hello else "<html></html>" }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val controller = Robolectric.buildActivity(ModuleActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val root = controller.get().findViewById<View>(R.id.module_root)
        val tabs = root.findViewById<ViewGroup>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationView
        idleUntil { tabs.menu.size() == 2 && shownPage(root) != null }

        // The splash is gone, the tabs (relative URLs resolved on the root URL) show, the first one's page.
        assertFalse(root.findViewById<View>(R.id.splash_overlay).isShown)
        assertEquals(listOf("Home", "News"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        assertEquals("http://localhost:8080/home", shownPage(root))

        tabs.selectedItemId = 1
        idleUntil { shownPage(root) == "http://localhost:8080/news" }
        assertEquals("http://localhost:8080/news", shownPage(root))
        tabs.selectedItemId = 0
        idleUntil { shownPage(root) == "http://localhost:8080/home" }
        assertEquals("http://localhost:8080/home", shownPage(root))

    }
}
