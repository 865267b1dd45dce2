/*
 * Starts ModuleActivity over a served network and checks the module screen end to end: tabs from
 * the hello, a launch URL, the drawer's menus, the offline banner, the browser bar, downloads,
 * deep links and the page's bridge calls. start() clears the process-wide dependencies and answers
 * hello.json with the hello below and every other request with the test's answer. It records each
 * request in a list and launches the activity. Loading happens across the main looper and other
 * threads, so every test polls with idleUntil before it asserts. shownWebView walks the content
 * frame for the visible page, and shownPage reads its URL.
 */
package welbemex.tordelor.activity

import android.app.Application
import android.app.DownloadManager
import java.io.File
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.toast.ToastMessage
import content.ContentRequest
import welbemex.tordelor.application.TordelorApplication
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
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import welbemex.tordelor.R

@RunWith(RobolectricTestRunner::class)
class ModuleScreenTest {
    private lateinit var controller: ActivityController<ModuleActivity>
    private lateinit var activity: ModuleActivity

    /**
     * Relative URLs here are resolved on the root URL, so /home and /api/menus become paths under
     * the localhost:8080 root.
     */
    private val hello = """{"command":"hello","response":{"rootURL":"http://localhost:8080/","homeURL":"/home",
        "apiEndpoints":{"menus":"/api/menus","site_config":"/api/site_config"},
        "tabInfo":{"tabs":[{"id":"home","title":"Home","rootURL":"/home","iconType":"home"},
                           {"id":"news","title":"News","rootURL":"/news","iconType":"news"}]}}}"""

    /** The shown tab's web view (the last shown one) and its page. */
    private fun shownWebView(root: View): WebView? {
        // Depth-first, in child order, so the last shown web view in that order is the one
        // returned.
        fun webViews(view: View): List<WebView> =
            if (view is WebView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()
        return webViews(root.findViewById(R.id.content_frame)).lastOrNull { it.isShown }
    }

    private fun shownPage(root: View): String? = shownWebView(root)?.url

    /**
     * Up to 200 rounds, each moving the main looper's clock by 25 ms and then sleeping 25 ms for
     * other threads, about ten seconds in all; on timeout it returns quietly and the next
     * assertion fails.
     */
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
        // The hello is matched on the path's end, so hello.json asked with any query, as the state
        // change below is, still gets it.
        serveInPlaceOfNetwork(served) { if (it.url.encodedPath.endsWith("hello.json")) hello else answer(it) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The package's launcher intent; given a url it becomes an ACTION_VIEW with that data,
        // like a link launch.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        url?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ModuleActivity::class.java, intent).setup()
        activity = controller.get()
        // The start's own requests (the notification permission) are not the screen's.
        while (shadowOf(app).nextStartedActivity != null) continue
        return activity.findViewById(R.id.module_root)
    }

    @Test
    fun theHellosTabsMakeTheScreenAndATabClickShowsItsPage() {
        val served = mutableListOf<Request>()
        // Each page's HTML holds its path, so the loaded data shows which URL was fetched.
        val root = start(served) { "<html>${it.url.encodedPath}</html>" }
        val tabs = root.findViewById<ViewGroup>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationView
        // The tab menu fills only after the hello is answered.
        idleUntil { tabs.menu.size() == 2 && shownPage(root) != null }
        // The page's content is loaded from the server (the runner's web branch), and the shown tab's page is told it shows.
        idleUntil { shadowOf(shownWebView(root)).lastEvaluatedJavascript != null }
        // The fetched HTML is given to the web view as data with a base URL rather than loaded by
        // the web view itself.
        assertEquals("<html>/home</html>", shadowOf(shownWebView(root)).lastLoadDataWithBaseURL.data)
        assertTrue(shadowOf(shownWebView(root)).lastEvaluatedJavascript.contains("triggerPageShow"))

        // The splash is gone, the tabs (relative URLs resolved on the root URL) show, the first one's page.
        assertFalse(root.findViewById<View>(R.id.splash_overlay).isShown)
        assertEquals(listOf("Home", "News"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        assertEquals("http://localhost:8080/home", shownPage(root))

        // The tab items' ids follow their positions, so id 1 selects News.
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
        // The menus endpoint gets an empty menus answer; every other path gets empty HTML.
        val root = start(served, "http://localhost:8080/about") { if (it.url.encodedPath == "/api/menus") """{"command":"menus","response":{}}""" else "<html></html>" }
        idleUntil { shownPage(root)?.startsWith("http://localhost:8080/about") == true }
        // The query is cut off before comparing, as the shown URL may carry parameters after it.
        assertEquals("http://localhost:8080/about", shownPage(root)?.substringBefore('?'))
        // The endpoints without a scheme are asked on the hello's root URL, once each, though the hello repeats.
        val paths = synchronized(served) { served.map { it.url.encodedPath } }
        // served is filled from the network's threads, so it was copied under its lock before
        // counting exact paths.
        assertEquals(1, paths.count { it == "/api/menus" })
        assertEquals(1, paths.count { it == "/api/site_config" })
    }

    @Test
    fun theDrawerListsTheMenusAndALinkClickOpensItsPage() {
        // One section, Explore, with one link whose URL is relative.
        val menus = """{"command":"menus","response":{"navigation":{"title":"Campus","sections":[{"title":"Explore",
            "links":[{"key":"about","title":"About","url":"/about"}]}]}}}"""
        // A site theme with a top bar colour, answered on the site_config endpoint.
        val siteConfig = """{"command":"site_config","response":{"siteTheme":{"backgroundColor":"#FFFFFF","topBar":{"backgroundColor":"#003366","textColor":"#FFFFFF"}}}}"""
        val root = start(mutableListOf()) {
            when (it.url.encodedPath) { "/api/menus" -> menus; "/api/site_config" -> siteConfig; else -> "<html></html>" }
        }
        idleUntil { shownPage(root) != null }
        // Opened so that the menu's rows are on screen to read and click.
        root.findViewById<DrawerLayout>(R.id.navigation_drawer).openDrawer(GravityCompat.START)
        // The same depth-first walk as webViews, collecting text views.
        fun texts(view: View): List<TextView> =
            if (view is TextView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        val drawer = root.findViewById<View>(R.id.navigation_menu_items)
        idleUntil { texts(drawer).any { it.text.toString() == "About" } }
        // Empty texts are dropped, leaving the heading and the link title.
        assertEquals(listOf("Explore", "About"), texts(drawer).map { it.text.toString() }.filter { it.isNotEmpty() })

        (texts(drawer).first { it.text.toString() == "About" }.parent.parent as View).performClick()
        // The click above went to the row two levels up from the title view; the link's relative
        // URL resolves on the root URL.
        idleUntil { shownPage(root) == "http://localhost:8080/about" }
        assertEquals("http://localhost:8080/about", shownPage(root))
    }

    @Test
    fun losingTheConnectionShowsTheBanner() {
        val root = start(mutableListOf())
        idleUntil { shownPage(root) != null }
        // The shadow holds the callbacks the app registered with ConnectivityManager; calling
        // onLost on each acts as losing the network.
        val connectivity = shadowOf(root.context.getSystemService(ConnectivityManager::class.java))
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // Null unless a snackbar text is both found and shown.
        val banner = { root.rootView.findViewById<TextView>(R.id.snackbar_text)?.takeIf { it.isShown }?.text?.toString() }
        idleUntil { banner() != null }
        assertEquals("Showing offline content", banner())

        // onAvailable on the same callbacks must take the banner away again.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idleUntil { banner() == null }
        assertEquals(null, banner())
    }

    /**
     * A main-frame request with a gesture, no redirect and no headers, which is enough for the
     * client's override and intercept checks.
     */
    private fun webRequest(url: String, method: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = method
        override fun getRequestHeaders() = mapOf<String, String>()
    }

    @Test
    fun aLinkStaysOnThePageWhoseBarMovesThroughItAndAFormPostIsNotLost() {
        val root = start(mutableListOf())
        idleUntil { shownPage(root) == "http://localhost:8080/home" }
        // The page's web view has its client; the browser bar works on the page that it reports.
        val page = shownWebView(root)!!
        // The page's client has turned JavaScript on.
        assertTrue(page.settings.javaScriptEnabled)
        // The browser bar is the view three parents above the web view.
        val bar = page.parent.parent.parent as View
        // Reports the current URL as started and committed, then runs the posted work, so the bar
        // follows the page the web view shows.
        fun report() {
            page.webViewClient.onPageStarted(page, page.url, null)
            page.webViewClient.onPageCommitVisible(page, page.url!!)
            shadowOf(Looper.getMainLooper()).idle()
        }
        report()
        // Opening externally starts an ACTION_VIEW for the reported page.
        bar.findViewById<View>(R.id.open_external).performClick()
        idleUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        val browser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://localhost:8080/home", browser.action to browser.dataString)

        // A link of the app's page stays on it: the pipeline leaves it to the web view, which loads it in the same entry
        // (Robolectric's web view keeps the history that a real one records only as it is handed in).
        shadowOf(page).pushEntryToHistory("http://localhost:8080/home")
        // false leaves the load to the web view instead of the pipeline.
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page, webRequest("http://localhost:8080/form", "GET")))
        page.loadUrl("http://localhost:8080/form")
        shadowOf(page).pushEntryToHistory("http://localhost:8080/form")
        report()
        // Still the same web view object, so the link made no new page.
        assertTrue(shownWebView(root) === page)
        assertEquals("http://localhost:8080/form", shownPage(root))
        // The bar's back, forward and refresh move through the shown page's history.
        bar.findViewById<View>(R.id.go_back).performClick()
        // Back on the bar moves this web view back to the home entry.
        idleUntil { page.url == "http://localhost:8080/home" }
        assertEquals("http://localhost:8080/home", shownPage(root))
        report()
        bar.findViewById<View>(R.id.go_forward).performClick()
        idleUntil { page.url == "http://localhost:8080/form" }
        assertEquals("http://localhost:8080/form", shownPage(root))
        report()
        bar.findViewById<View>(R.id.refresh).performClick()
        // Refresh reloads the shown web view exactly once.
        idleUntil { shadowOf(page).reloadInvocations == 1 }
        assertEquals(1, shadowOf(page).reloadInvocations)

        // The form's submission, as the page's script reports it, then the web view's POST: the pipeline leaves it to
        // the page too, so the web view sends it itself (no empty answer in its place) and no entry is stacked.
        (shadowOf(page).getJavascriptInterface("interception") as ToastMessage)
            .onRequest("http://localhost:8080/form", "POST", """{"name":"Ada"}""", "application/x-www-form-urlencoded", false)
        // null means the web view sends the POST itself.
        assertEquals(null, page.webViewClient.shouldInterceptRequest(page, webRequest("http://localhost:8080/form", "POST")))
        // Only the tab's page is on the stack; neither the link nor the form added an entry.
        assertEquals(1, EntryPointDependenciesHolder.getDependencies(TordelorApplication.instance).contentPipeline!!.stack.stackFlow.value.size)
    }

    @Test
    fun aFileLinkOfThePageDownloadsAndOpens() {
        val root = start(mutableListOf())
        idleUntil { shownPage(root) == "http://localhost:8080/home" }
        val page = shownWebView(root)!!
        // The web view hands the attachment to its download listener; the system's DownloadManager is given it.
        shadowOf(page).downloadListener.onDownloadStart("http://localhost:8080/files/timetable.txt", "", "attachment", "text/plain", 7)
        // The attachment is reported as text/plain, 7 bytes long, with an empty user agent.
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        idleUntil { downloads.requestCount == 1 }
        // The request's id is not known beforehand, so the first id from 0 to 5 that has a request
        // is taken.
        val request = shadowOf((0L..5L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(Uri.parse("http://localhost:8080/files/timetable.txt"), request.uri)
        // The system's part: the file is fetched to the request's destination.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeText("Mon 9:00")
        // Marked successful so that the app sees the download as finished and opens it.
        request.status = DownloadManager.STATUS_SUCCESSFUL

        // The file is opened: a viewer is asked for it as a shared content URI that reads the downloaded text.
        idleUntil { shadowOf(activity.application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // Waits for an ACTION_VIEW rather than for any started activity.
        val opened = shadowOf(activity.application).nextStartedActivity
        // Handed to the viewer with its MIME type as a content URI, which reads back the text
        // written above.
        assertEquals("text/plain" to "content", opened.type to opened.data?.scheme)
        assertEquals("Mon 9:00", activity.contentResolver.openInputStream(opened.data!!)!!.reader().readText())
    }

    @Test
    fun deepLinksEndWhereTheirHandlersIntend() {
        // A calendar link shows as its https page in the tab, and back returns to the tab's page.
        val root = start(mutableListOf(), "webcal://localhost:8080/calendar.ics")
        // The webcal link is shown as https on the same host and path.
        idleUntil { shownPage(root)?.startsWith("https://localhost:8080/calendar.ics") == true }
        assertEquals("https://localhost:8080/calendar.ics", shownPage(root)?.substringBefore('?'))
        // Back returns to the tab's page and leaves the activity running.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { shownPage(root) == "http://localhost:8080/home" }
        assertEquals("http://localhost:8080/home", shownPage(root))
        assertFalse(activity.isFinishing)

        // A module's kgo URL opens the module's page in the tab, without leaving the app.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("kgo://web/news")))
        // The new VIEW intent goes to the running activity.
        idleUntil { shownPage(root)?.startsWith("http://localhost:8080/news") == true }
        assertEquals("http://localhost:8080/news", shownPage(root)?.substringBefore('?'))
        // Drains every started activity and checks that none was a VIEW, so the kgo link stayed in
        // the app.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })

        // A mail link leaves the app with its address.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:someone@example.org")))
        // Waits until the mail link has started an activity.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("mailto:someone@example.org", shadowOf(activity).nextStartedActivity?.data.toString())
    }

    @Test
    fun thePagesBridgeCallsReachTheirHandlersAndAreAnsweredThroughTheBridge() {
        val served = mutableListOf<Request>()
        val root = start(served)
        idleUntil { shownPage(root) == "http://localhost:8080/home" }
        val page = shownWebView(root)!!
        // Hands the bridge URL to the web view's client, which must take it, then polls, running
        // act each round, until the last evaluated script changes and is a nativeAPICallback call,
        // and returns that script.
        fun answer(url: String, act: () -> Unit = {}): String? {
            val before = shadowOf(page).lastEvaluatedJavascript
            assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, webRequest(url, "GET")))
            idleUntil { act(); shadowOf(page).lastEvaluatedJavascript.let { it != before && it.startsWith("tordelor.nativeAPICallback") } }
            return shadowOf(page).lastEvaluatedJavascript
        }
        // A call is answered through the page's bridge: its data on success, an error (code, message) and no data
        // on failure; none leaves the app.
        assertEquals("""tordelor.nativeAPICallback(7, null, {"exists":false})""", answer("garlelix://plugin_exists?callback=7&name=none"))
        // Each answer is nativeAPICallback(id, error, data): the first call gets no error and its
        // data, this one an error with code 5 and a message naming the path, its slash escaped as
        // JSON writes it, and no data.
        assertEquals("""tordelor.nativeAPICallback(8, {"code":5,"message":"unsupported: nothing\/here"}, null)""", answer("garlelix://nothing/here?callback=8"))
        // Neither call started an activity.
        assertEquals(null, shadowOf(activity.application).nextStartedActivity)
        // A dialog answers with the tapped button; the contacts app's result comes back as the page's answer.
        assertEquals("""tordelor.nativeAPICallback(9, null, {"button":1})""", answer("garlelix://dialog/alert?callback=9&buttons=Stay,Go") {
            // act taps the negative button of the latest shown alert each round; the answer
            // reports it as button 1.
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)?.performClick()
        })
        assertEquals("""tordelor.nativeAPICallback(10, null, {"saved":true})""", answer("garlelix://people/add?callback=10&name=Ada") {
            // Each round, any activity started for a result is answered with RESULT_OK and no
            // data.
            shadowOf(activity).nextStartedActivityForResult?.let { shadowOf(activity).receiveResult(it.intent, android.app.Activity.RESULT_OK, null) }
        })
        // A page state change (taken before the JavaScript handler, which takes any call) asks the hello again with the page's states.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, webRequest("garlelix://page/statechange?navigationMenuAPIState=2", "GET")))
        // Looks for a hello request whose navigationMenuAPIState query is the 2 given in the
        // state-change URL.
        val stateHello = { synchronized(served) { served.any { it.url.encodedPath.endsWith("hello.json") && it.url.queryParameter("navigationMenuAPIState") == "2" } } }
        idleUntil { stateHello() }
        assertTrue(stateHello())
    }
}
