/*
 * Drives the app's login handling end to end under Robolectric: each test launches a content
 * server process, starts ModuleActivity against it, then hands login callbacks to onNewIntent as
 * the system would. Outcomes are read from the toolbar title, the modal's request URL, the content
 * pipeline's stack and the request log the server fills. Helpers poll with waitFor because the
 * server answers while the test is running. start must run before any helper, since activity and
 * serverUrl are lateinit.
 */
package welbemex.tordelor.start

import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import app.api.MenuLink
import app.dependencies.DependencyProvider
import app.viewbinding.WebContentViewModel
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tordelor.content.modal.ContentDialogFragment
import welbemex.tordelor.activity.ModuleActivity

/**
 * What the app does once a login is answered, from the app's start against the
 * content-server stand-in: the login request (LoginStateCollector), its answer's own work
 * (LoginResponseEmitter) and the coordinator's login events (ActionFlow → ContentCoordinator.handleEvent).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartApp.TitledWebView::class])
class LoginEventsStartTest {
    /**
     * Null until start assigns it, so stopServer has nothing to end if a test failed earlier.
     */
    private var server: Process? = null
    /**
     * Every read here holds the list's own lock, because lines are added while the test is
     * polling.
     */
    private val log = mutableListOf<String>()
    private lateinit var serverUrl: String
    private lateinit var activity: ModuleActivity

    @After
    fun stopServer() {
        server?.destroy()
    }

    @Test
    fun aLoginClosesTheOpenModalAndTheActiveTabLoadsAnewShowingTheUser() {
        start()
        openInModal("login")
        // Kept so the later assertNotSame can show that the tab loaded a new entry rather than
        // reusing this one.
        val page = stack().last()

        handCallback(signIn("alice", "wonderland"))
        // Both conditions are awaited together because the modal closing and the title gaining the
        // user may finish in either order.
        waitFor { ContentDialogFragment.find(activity) == null && title() == "Home · Main campus · alice" }

        // The request must carry a token, showing the app passed the callback's token on to the
        // server.
        assertTrue(synchronized(log) { log.any { it.startsWith("POST /login ") && "token=" in it } })
        assertNull(ContentDialogFragment.find(activity))
        assertEquals("Home · Main campus · alice", title())
        assertNotSame(page, stack().last())
        // A single home entry shows the reload replaced the page instead of pushing onto the
        // stack.
        assertEquals(listOf("${serverUrl}home"), stack().map { it.link().url })
    }

    @Test
    fun aSignOutInTheModalClosesItAndThePageShowsTheGuest() {
        start()
        // Signs in first, without a modal, so the logout has a user to clear.
        handCallback(signIn("alice", "wonderland"))
        waitFor { title() == "Home · Main campus · alice" }

        openInModal("logout")
        waitFor { ContentDialogFragment.find(activity) == null && title() == "Home · Main campus" }

        assertTrue(synchronized(log) { log.any { it.startsWith("POST /login ") && "_kgologin_action=logout" in it } })
        assertNull(ContentDialogFragment.find(activity))
        assertEquals("Home · Main campus", title())
    }

    @Test
    fun aSiteThatRequiresALoginShowsItsLoginAndAFailedLoginThereOpensTheHellosAuthFailedUrl() {
        // With this flag start returns once a modal URL exists, because no tab page loads first.
        start("--login-required")
        // At the start: the hello's authURL is the one tab, whose login shows in the modal.
        waitFor { modalUrl() != null }
        assertEquals("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main", modalUrl())
        // The hello's unauthenticated authority with its external login token URL.
        assertEquals(
            app.integration.AuthenticationFlow.AuthorityAndExternalLoginTokenUrl("main", "${serverUrl}tordelor/login_token.json"),
            DependencyProvider(activity).authentication.authorityState.value,
        )

        // A token the server rejects; the authority is the encoded login URL, in the same form
        // signIn's returnUrl uses.
        handCallback("welbemex.tordelor://login?_kgologin_authority=${Uri.encode("${serverUrl}login")}&token=nope")
        waitFor { modalUrl()?.endsWith("&failed=1") == true }

        assertEquals("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main&failed=1", modalUrl())
    }

    @Test
    fun aTokenThatTheServerDoesNotKnowIsAFailedLoginThatResetsNothing() {
        start()
        // Re-read on each call because the pipelines and stacks are taken from the current state
        // value.
        val tabs = { DependencyProvider(activity).menuRepository.state.value.pipelines.map { it.stack.stackFlow.value } }
        // Waits until all four tabs hold a page, so before captures real entries.
        waitFor { tabs().size == 4 && tabs().all { it.isNotEmpty() } }
        val before = tabs()

        handCallback("welbemex.tordelor://login?_kgologin_authority=${Uri.encode("${serverUrl}login")}&token=nope")
        // Waits only for the login request to arrive; that no sign-in line was logged is then
        // checked once.
        waitFor { synchronized(log) { log.any { it.startsWith("POST /login ") } } }

        assertFalse(synchronized(log) { log.any { "signed in" in it } })
        // The other tabs are not reset: their pages are the same entries (the active tab loads the landing page).
        assertEquals(4, tabs().size)
        // Index 0 is skipped because the active tab reloads its landing page; tabs 1 to 3 must
        // keep the identical single entry.
        for (tab in 1..3) assertSame(before[tab].single(), tabs()[tab].single())
    }

    /**
     * Throws if the pipeline is null; only called after start has seen a loaded stack.
     */
    private fun stack() = DependencyProvider(activity).contentPipeline!!.stack.stackFlow.value

    private fun title() = activity.findViewById<Toolbar>(app.R.id.toolbar).title?.toString()

    /**
     * Null when no modal is open or its state is not web content, which the waits read as no
     * modal.
     */
    private fun modalUrl() = (ContentDialogFragment.find(activity)?.toolbarState?.stateLiveData?.value as? WebContentViewModel)
        ?.link?.siteConfig?.requestUrl

    /** Opens the user menu's login or logout link (the modal shows it). */
    private fun openInModal(action: String) {
        val url = "${serverUrl}login?_kgologin_action=$action&_kgologin_authority=main"
        DependencyProvider(activity).permissionChecker.value.route(MenuLink("_tordelor_login_$action", action, null, url, null, null))
        // Waits for the dialog to be showing, not merely found, so later checks see a live modal.
        waitFor { ContentDialogFragment.find(activity)?.dialog?.isShowing == true }
    }

    /** Signs [user] in on the login page, as the login screen's browser does: gives the app-scheme callback. */
    private fun signIn(user: String, password: String): String {
        val returnUrl = "welbemex.tordelor://login?_kgologin_action=login&_kgologin_authority=${Uri.encode("${serverUrl}login")}"
        val form = okhttp3.FormBody.Builder().add("username", user).add("password", password).add("returnURL", returnUrl).build()
        // The blocking call runs on its own thread; get() waits for it and rethrows any failure
        // wrapped in an ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit<String> {
            // Redirects are not followed, so the Location header, the app-scheme callback, is
            // returned; !! fails the test if it is absent.
            okhttp3.OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url("${serverUrl}login").post(form).build()).execute().use { it.header("Location")!! }
        }.get()
    }

    /** Hands the app-scheme [callback] to the singleTask activity, as the system does. */
    private fun handCallback(callback: String) {
        // onNewIntent is protected, so reflection opens it and the intent goes straight to the
        // running activity.
        val onNewIntent = ModuleActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
        onNewIntent.invoke(activity, Intent(Intent.ACTION_VIEW, Uri.parse(callback)).setPackage(activity.packageName))
    }

    /** Starts the stand-in with [args], points the server setting at it and starts the activity; waits for the tabs. */
    private fun start(vararg args: String) {
        // Returns the process and the server URL, and fills log with the requests it receives.
        val (process, setting) = startContentServer(args.toList(), log)
        server = process
        serverUrl = setting
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        activity = Robolectric.buildActivity(ModuleActivity::class.java, Intent(app, ModuleActivity::class.java)).setup().get()
        // Accepts either a loaded stack or an open modal, covering both the plain start and a
        // start where a login is required.
        waitFor { DependencyProvider(activity).contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true || modalUrl() != null }
    }
}
