/*
 * Exercises three parts of ModuleActivity's screen under Robolectric against a local content
 * server. Each test calls startAgainst, which starts the server process, keeps its URL and builds
 * the activity. Then waitFor polls the main looper until the asynchronous piece the test needs
 * exists. The modal test routes a menu link and reads the dialog fragment's toolbar, the timers
 * test records pause and resume in a shadow's companion flag, and the location test drives the
 * page's chrome client directly and answers its dialog.
 */
package welbemex.tordelor.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.core.app.ApplicationProvider
import app.api.MenuLink
import app.dependencies.DependencyProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import tordelor.content.modal.ContentDialogFragment
import welbemex.tordelor.activity.ModuleActivity

/**
 * The module screen's parts from the app's start (ModuleActivity, as StartApp starts it) against
 * the content-server stand-in: the modal's title, the pages' timers with the screen's lifecycle and
 * a page's location prompt.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenPartsStartTest {
    private var server: Process? = null
    private lateinit var serverUrl: String

    @After
    fun stopServer() {
        server?.destroy()
    }

    @Test
    @Config(shadows = [StartApp.TitledWebView::class])
    fun theModalsToolbarShowsTheTitleThatItsPageReports() {
        val activity = startAgainst()
        val dependencies = DependencyProvider(activity)
        // contentPipeline becomes non-null off the test thread some time after the activity
        // starts, so the route waits for it.
        waitFor { dependencies.contentPipeline != null }
        val url = "${serverUrl}login?_kgologin_action=login&_kgologin_authority=main"
        dependencies.permissionChecker.value.route(MenuLink("_tordelor_login_login", "login", null, url, null, null))
        val toolbar = { ContentDialogFragment.find(activity)?.view?.findViewById<androidx.appcompat.widget.Toolbar>(app.R.id.toolbar) }
        // The title appears only once the page has loaded and TitledWebView reads its <title>.
        // waitFor gives up silently after 15 seconds, which leaves the assertEquals below to
        // report the mismatch.
        waitFor { toolbar()?.title == "Sign in · Main campus" }
        assertEquals("Sign in · Main campus", toolbar()?.title)
    }

    /** Robolectric's web view, with the timers' state that the app switches (a process-wide state on a device). */
    @Implements(WebView::class)
    class TimersWebView : ShadowWebView() {
        @Implementation
        fun pauseTimers() { timersRunning = false }

        @Implementation
        fun resumeTimers() { timersRunning = true }

        companion object {
            /**
             * One flag for every web view, like the process-wide timers it records; it is null
             * until pauseTimers or resumeTimers first runs, and each call overwrites it.
             */
            var timersRunning: Boolean? = null
        }
    }

    @Test
    @Config(shadows = [TimersWebView::class])
    fun thePagesTimersStopWhileTheScreenIsPausedAndRunAgainWhenItResumes() {
        val activity = startAgainst()
        waitFor { activity.findViewById<WebView>(app.R.id.web_view) != null }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        assertEquals(false, TimersWebView.timersRunning)
        instrumentation.callActivityOnResume(activity)
        assertEquals(true, TimersWebView.timersRunning)
    }

    @Test
    fun aPagesLocationRequestAsksTheUserAndDontAllowRefusesTheOrigin() {
        val activity = startAgainst()
        // The chrome client is attached after the web view appears, so the wait checks for the
        // client rather than for the view alone.
        waitFor { activity.findViewById<WebView>(app.R.id.web_view)?.let { shadowOf(it).webChromeClient } != null }
        val answers = mutableListOf<Triple<String?, Boolean, Boolean>>()
        // The callback records each (origin, allow, retain) answer; a single entry with both flags
        // false shows that Don't allow refuses without remembering the choice.
        shadowOf(activity.findViewById<WebView>(app.R.id.web_view)).webChromeClient
            .onGeolocationPermissionsShowPrompt(serverUrl) { origin, allow, retain -> answers += Triple(origin, allow, retain) }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("$serverUrl wants to use your location.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The button's handling may be posted to the main looper, so it runs here before the
        // answers are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple(serverUrl, false, false)), answers)
        assertFalse(dialog.isShowing)
    }

    /** Starts the stand-in, points the server setting at it and starts the activity. */
    private fun startAgainst(): ModuleActivity {
        val (process, setting) = startContentServer(emptyList(), mutableListOf())
        server = process
        serverUrl = setting
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        return Robolectric.buildActivity(ModuleActivity::class.java, Intent(app, ModuleActivity::class.java)).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Each pass idles the main looper so posted work runs, then sleeps 20 ms for background
        // threads; with the 15-second deadline that is at most about 750 passes, and a condition
        // still false at the deadline simply returns.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
