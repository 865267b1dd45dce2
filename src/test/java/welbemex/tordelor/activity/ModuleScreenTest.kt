package welbemex.tordelor.activity

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import app.api.serveInPlaceOfNetwork
import app.dependencies.EntryPointDependenciesHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import welbemex.tordelor.R

@RunWith(RobolectricTestRunner::class)
class ModuleScreenTest {

    private val hello = """{"command":"hello","response":{"rootURL":"http://localhost:8080/","homeURL":"/home",
        "apiEndpoints":{"menus":"/api/menus","site_config":"/api/site_config"},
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
            // The clock moves on too, so that the views' frames (a layout pass) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return
            Thread.sleep(25)
        }
    }

    /** Starts the module's screen anew on [answer] (hello.json answered with [hello]), with [url] as a VIEW intent's. */
    private fun start(served: MutableList<Request>, url: String? = null, answer: (Request) -> String = { "<html></html>" }): View {
        // The process's dependencies are made anew for this start, on the served hello.
        EntryPointDependenciesHolder::class.java.getDeclaredField("dependencies").apply { isAccessible = true }.set(EntryPointDependenciesHolder, null)
        serveInPlaceOfNetwork(served) { if (it.url.encodedPath.endsWith("hello.json")) hello else answer(it) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        url?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        return Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get().findViewById(R.id.module_root)
    }

    @Test
    fun theHellosTabsMakeTheScreenAndATabClickShowsItsPage() {
        val served = mutableListOf<Request>()
        val root = start(served)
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

    @Test
    fun aLaunchUrlOpensInTheActiveTabAndTheHellosEndpointsAreAskedOnce() {
        val served = mutableListOf<Request>()
        val root = start(served, "http://localhost:8080/about") { if (it.url.encodedPath == "/api/menus") """{"command":"menus","response":{}}""" else "<html></html>" }
        idleUntil { shownPage(root)?.startsWith("http://localhost:8080/about") == true }
        assertEquals("http://localhost:8080/about", shownPage(root)?.substringBefore('?'))
        // The endpoints without a scheme are asked on the hello's root URL, once each, though the hello repeats.
        val paths = synchronized(served) { served.map { it.url.encodedPath } }
        assertEquals(1, paths.count { it == "/api/menus" })
        assertEquals(1, paths.count { it == "/api/site_config" })
    }

    @Test
    fun theDrawerListsTheMenusAndALinkClickOpensItsPage() {
        val menus = """{"command":"menus","response":{"navigation":{"title":"Campus","sections":[{"title":"Explore",
            "links":[{"key":"about","title":"About","url":"/about"}]}]}}}"""
        val siteConfig = """{"command":"site_config","response":{"siteTheme":{"backgroundColor":"#FFFFFF","topBar":{"backgroundColor":"#003366","textColor":"#FFFFFF"}}}}"""
        val root = start(mutableListOf()) {
            when (it.url.encodedPath) { "/api/menus" -> menus; "/api/site_config" -> siteConfig; else -> "<html></html>" }
        }
        idleUntil { shownPage(root) != null }
        root.findViewById<DrawerLayout>(R.id.navigation_drawer).openDrawer(GravityCompat.START)
        fun texts(view: View): List<TextView> =
            if (view is TextView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        val drawer = root.findViewById<View>(R.id.navigation_menu_items)
        idleUntil { texts(drawer).any { it.text.toString() == "About" } }
        assertEquals(listOf("Explore", "About"), texts(drawer).map { it.text.toString() }.filter { it.isNotEmpty() })

        (texts(drawer).first { it.text.toString() == "About" }.parent.parent as View).performClick()
        idleUntil { shownPage(root) == "http://localhost:8080/about" }
        assertEquals("http://localhost:8080/about", shownPage(root))
    }

    @Test
    fun losingTheConnectionShowsTheBanner() {
        val root = start(mutableListOf())
        idleUntil { shownPage(root) != null }
        val connectivity = shadowOf(root.context.getSystemService(ConnectivityManager::class.java))
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        val banner = { root.rootView.findViewById<TextView>(R.id.snackbar_text)?.takeIf { it.isShown }?.text?.toString() }
        idleUntil { banner() != null }
        assertEquals("Showing offline content", banner())

        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idleUntil { banner() == null }
        assertEquals(null, banner())
    }
}
