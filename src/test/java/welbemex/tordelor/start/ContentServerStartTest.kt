/*
 * Drives the app's start, ModuleActivity under Robolectric, against a local Python content server
 * launched as a child process on each start, with the app's server setting pointed at it.
 * startAgainst calls startContentServer, which picks a free port, starts the server, clears the
 * process-wide HTTP client and dependency holders and writes the launch and server URLs to the
 * default preferences; it then builds the activity. Tests act through DependencyProvider, the
 * views and app-scheme callbacks, and waitFor drains the main looper until a condition holds or 15
 * s pass. A reader thread copies the server's output into log, from which requestedPaths takes the
 * GET paths, and assertSettled checks that no more follow. stopServer ends the process after each
 * test.
 */
package welbemex.tordelor.start

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.api.ResultBase
import app.integration.GlobalPreferences
import app.dependencies.DependencyProvider
import app.dependencies.EntryPointDependenciesHolder
import app.network.ClientHolder
import app.network.LaunchUrlProvider
import android.webkit.CookieManager
import content.ContentRequest
import url.KgoUrlCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import android.content.Intent
import android.net.Uri
import app.api.MenuLink
import app.network.HttpRequestParams
import app.viewbinding.WebContentViewModel
import content.kgourl.UrlParser
import navigation.NavigationRequest
import okhttp3.Request
import tordelor.content.modal.ContentDialogFragment
import welbemex.tordelor.activity.TabLoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.android.material.bottomnavigation.BottomNavigationView
import welbemex.tordelor.activity.ModuleActivity
import kotlinx.coroutines.launch
import java.io.File
import java.net.ServerSocket

/**
 * The app's start (ModuleActivity, as StartApp starts it) against the content-server stand-in
 * (stubs/content-server), through the app's own HTTP client, with the server setting pointing at it.
 */
@RunWith(RobolectricTestRunner::class)
class ContentServerStartTest {
    /**
     * The content server process of the current test, set by startAgainst; null when no test has
     * started one.
     */
    private var server: Process? = null
    /**
     * Output lines of the server after its first, appended by a daemon reader thread, so every
     * read and write here goes through synchronized(log).
     */
    private val log = mutableListOf<String>()

    @After
    fun stopServer() {
        // Kills the server process so the next test starts its own on a new port.
        server?.destroy()
    }

    @Test
    fun theStartReadsTheHelloAndTheSitesOfTheServerThatTheSettingNames() {
        val activity = startAgainst()
        val sequencer = DependencyProvider(activity).appConfig
        // Waits until the sequencer holds the parsed hello, sites and site config and the log
        // shows the site config and menus requests.
        waitFor { sequencer.helloResponseState.value != null && sequencer.sitesResponses.value != null && sequencer.siteConfigState.value != null && requestedPaths().containsAll(listOf("/tordelor/site_config.json", "/tordelor/menus.json")) }

        val hello = sequencer.helloResponseState.value!!
        // With an empty site the setting is the bare server URL ending in a slash, which the
        // hello's baseUrl lacks.
        assertEquals(serverUrl, hello.baseUrl + "/")
        assertEquals(listOf("Home", "News", "Links", "Messages"), (hello.tabConfiguration as app.api.Tabbed).tabInfos.map { it?.title })
        assertEquals(listOf("Main campus", "East campus"), sequencer.sitesResponses.value!!.sites.map { it.title })
        assertEquals("dark", sequencer.siteConfigState.value?.siteTheme?.themeInfo?.styleName)
        // The hello first, then the sites list of the same server (one slash before tordelor/) and
        // the site config and menus that the hello names (beside the pages); then nothing more (no loop).
        assertEquals("/tordelor/hello.json", requestedPaths().first())
        // Only paths under /tordelor/ are compared, so pages and images the tabs load do not
        // count; being a set, it also ignores repeats, which assertSettled covers by watching for
        // new requests.
        assertEquals(
            setOf("/tordelor/hello.json", "/tordelor/sites.json", "/tordelor/site_config.json", "/tordelor/menus.json"),
            requestedPaths().filter { it.startsWith("/tordelor/") }.toSet(),
        )
        assertSettled()
    }

    /**
     * The --broken value names the endpoints the server answers wrongly; the second argument is
     * the text the error dialog must show.
     */
    @Test
    fun aHelloAndSitesAnsweredWith404AndNoBodyLeaveTheAppRunning() =
        startsAndRunsWithBroken("hello,sites", "Unexpected command in response: null, expected to be hello")

    @Test
    fun aHelloAndSitesAnsweredWithAnErrorEnvelopeLeaveTheAppRunning() = startsAndRunsWithBroken("hello=error,sites=error", "hello is answered with an error")

    /**
     * Starts with the given endpoints broken, waits for the first request and then for quiet, and
     * checks the app keeps running behind an error dialog without asking for anything past the
     * hello.
     */
    private fun startsAndRunsWithBroken(broken: String, error: String) {
        val activity = startAgainst("--broken", broken)
        val sequencer = DependencyProvider(activity).appConfig
        waitFor { requestedPaths().isNotEmpty() }
        assertSettled()

        // The module screen makes the tabs' pipelines (whose route table asks for the sites) only
        // from a hello: without one the splash stays and nothing more is asked.
        assertFalse(activity.isFinishing)
        // The last value in the replay cache of helloResults, that is the latest hello result
        // emitted.
        assertEquals(ResultBase.Failed, sequencer.helloResults.replayCache.lastOrNull())
        assertNull(sequencer.sitesResponses.value)
        assertEquals(setOf("/tordelor/hello.json"), requestedPaths().toSet())
        // The hello's failure shows as the app's error over the splash.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // Both must hold at once: the dialog is up while the splash overlay is still shown.
        assertTrue(dialog.isShowing && activity.findViewById<android.view.View>(app.R.id.splash_overlay).isShown)
        assertEquals(error, dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
    }

    /**
     * Replaces the web view's Robolectric shadow with StartApp.TitledWebView for this test.
     */
    @Test
    @Config(shadows = [StartApp.TitledWebView::class])
    fun theToolbarShowsTheTitleThatTheActiveTabsPageReports() {
        val activity = startAgainst()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(app.R.id.toolbar)
        // The title reads as the tab's title and the site's title joined by a middle dot.
        waitFor { toolbar.title == "Home · Main campus" }
        assertEquals("Home · Main campus", toolbar.title)

        (activity.findViewById<android.view.ViewGroup>(app.R.id.bottom_navigation).getChildAt(0) as BottomNavigationView).selectedItemId = 1
        // Selecting item id 1 above moves to the second tab, News, whose page reports its own
        // title.
        waitFor { toolbar.title == "News · Main campus" }
        assertEquals("News · Main campus", toolbar.title)
    }

    @Test
    fun theUserMenusLoginAndLogoutLinksShowInTheModalWithoutASiteConfigAndBackClosesIt() {
        val activity = startAgainst("--broken", "site_config") as ModuleActivity
        val dependencies = DependencyProvider(activity)
        // Waits for the content pipeline before routing any link.
        waitFor { dependencies.contentPipeline != null }
        // Routes the login link and then the logout link in turn, each opening the modal and
        // closing it with back before the next.
        for ((key, action) in listOf("_tordelor_login_login" to "login", "_tordelor_login_logout" to "logout")) {
            val url = "${serverUrl}login?_kgologin_action=$action&_kgologin_authority=main"
            dependencies.permissionChecker.value.route(MenuLink(key, action, null, url, null, null))
            waitFor { ContentDialogFragment.find(activity)?.dialog?.isShowing == true }

            val modal = ContentDialogFragment.find(activity)!!
            // The modal's page must request the menu link's URL as given, even with no site config
            // loaded.
            assertEquals(url, (modal.toolbarState.stateLiveData.value as WebContentViewModel).link.siteConfig.requestUrl)
            modal.dialog!!.onBackPressed()
            // Waits until the fragment is gone, so the next round finds only its own modal.
            waitFor { ContentDialogFragment.find(activity) == null }
            assertNull(ContentDialogFragment.find(activity))
        }
    }

    @Test
    fun aLoginRedirectOfTheServerReachesTheInterceptorAndOpensTheInternalLoginInTheModal() {
        val activity = startAgainst() as ModuleActivity
        waitFor { DependencyProvider(activity).contentPipeline != null }
        // Runs the blocking call on its own thread and waits for it; ClientHolder.client is the
        // app's own client, so its interceptors see the server's redirect from /account.
        val code = java.util.concurrent.Executors.newSingleThreadExecutor().submit<Int> {
            ClientHolder.client.newCall(Request.Builder().url("${serverUrl}account").build()).execute().use { it.code }
        }.get()
        waitFor { ContentDialogFragment.find(activity)?.dialog?.isShowing == true }

        // The interceptor took the redirect (603: handed on, not followed); the modal loads the login page.
        assertEquals(603, code)
        val shown = (ContentDialogFragment.find(activity)!!.toolbarState.stateLiveData.value as WebContentViewModel).link.siteConfig.requestUrl
        // The shown URL carries returnURL encoded, so it is decoded before comparing; returnURL is
        // the page that was asked for.
        assertEquals("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main&returnURL=${serverUrl}account", Uri.decode(shown))
    }

    @Test
    fun anExternalLoginLinkOpensTheLoginScreenAndItsResultReloadsThePage() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        // The page shown before the login, kept to tell a reload (a new entry) from the same
        // entry.
        val page = dependencies.contentPipeline!!.stack.stackFlow.value.last()
        // _renvitro_type=external marks the link as an external login; UrlParser.parse can give
        // null, hence the non-null assertion.
        val url = UrlParser.parse("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main&_renvitro_type=external")!!
        dependencies.urlDispatcher().dispatch(url, NavigationRequest(url, HttpRequestParams(url.url!!)))
        // Waits until the activity has started something for a result, which Robolectric records
        // instead of launching.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TabLoginActivity::class.java.name, login.intent.component?.className)
        assertEquals(30, login.requestCode)
        // Feeds back RESULT_CANCELED with the login URL under the LoginActivity extra; the
        // assertions below expect the page to reload even so.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, Intent().putExtra("LoginActivity", url.url))
        // The shown page is loaded again: a new entry of the same URL in its place.
        waitFor { dependencies.contentPipeline!!.stack.stackFlow.value.last() !== page }
        // Still one entry with the same URL: the reload replaced the page rather than stacking a
        // second one.
        assertEquals(listOf(page.link().url), dependencies.contentPipeline!!.stack.stackFlow.value.map { it.link().url })
        assertNotSame(page, dependencies.contentPipeline!!.stack.stackFlow.value.last())
    }

    @Test
    fun theAppSchemeLoginCallbackSendsTheLoginRequestOfItsAuthorityAndItsAnswerSignsIn() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        signInThroughTheLoginScreen(activity, "alice", "wonderland")
        // The user's attributes, stored under user-attributes-<name> in the global preferences,
        // mark the sign-in as done.
        waitFor { GlobalPreferences.getGlobalPreferences().contains("user-attributes-alice") }

        // The login request (LoginStateCollector) posts the login URL's query; its answer signs alice in.
        assertTrue(synchronized(log) { log.any { it.startsWith("POST /login ") && "token=" in it && "_kgologin_authority" in it } })
        assertTrue(synchronized(log) { "  signed in alice with a token" in log })
        assertTrue(GlobalPreferences.getGlobalPreferences().contains("user-attributes-alice"))
        // The login answer's session cookie must land in the web views' CookieManager for the
        // server URL.
        assertTrue(CookieManager.getInstance().getCookie(serverUrl)!!.contains("session="))
    }

    @Test
    fun aSiteSwitchShowsTheOtherSitesTabsDropsTheOldStoredAnswersUnregistersTheDeviceAndARestartStaysOnIt() {
        // A stored push token makes the device register after the hello, which gives the main site
        // a registration to undo on the switch.
        GlobalPreferences.getGlobalPreferences().edit().putString("notifications.gcm.token", "tok-1").commit()
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        // The SharedPreferences behind the JSON preference store, where the answers are kept as
        // JSON strings.
        val stored = dependencies.jsonPreferenceStore.value.prefsProvider()
        waitFor { dependencies.contentPipeline != null && dependencies.appConfig.sitesResponses.value != null && dependencies.appConfig.siteConfigState.value != null && stored.contains("messagingRegistrationResponseJson") }
        // The main site's stored config, kept to show it is replaced after the switch.
        val mainConfig = stored.getString("siteConfigResponseJson", null)!!
        // A file in the cache directory whose removal shows the switch cleared the cache.
        File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, "old").writeText("main")

        // Hands the site switch, naming the east site, to the pipeline's intake as a page link
        // would.
        dependencies.contentPipeline!!.intake.handle(ContentRequest(UrlParser.parse("${serverUrl}?_renvitro_type=site&_renvitro_siteswitch=east")!!))
        val east = "${serverUrl}east"
        // Waits for the east home page and for the east site's config, menus and device
        // registration requests.
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.lastOrNull()?.link()?.url == "$east/home" && requestedPaths().containsAll(listOf("/east/tordelor/site_config.json", "/east/tordelor/menus.json", "/east/tordelor/device_register.json")) }

        val hello = dependencies.appConfig.helloResponseState.value!!
        // The switched hello's baseUrl is the east site's URL without a trailing slash, while
        // KgoUrlCreator keeps it with one.
        assertEquals(east, hello.baseUrl)
        assertEquals(listOf("East home", "Contact"), (hello.tabConfiguration as app.api.Tabbed).tabInfos.map { it?.title })
        assertEquals("$east/home", dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url)
        assertTrue(requestedPaths().containsAll(listOf("/east/tordelor/hello.json", "/east/tordelor/menus.json")))
        // The main site's stored answers and the cached files are gone; the new site's config is stored anew.
        assertFalse(File(activity.cacheDir, "old").exists())
        assertNotEquals(mainConfig, stored.getString("siteConfigResponseJson", null))
        assertNull(stored.getString("helloResponseJson", null))
        assertEquals("$east/", KgoUrlCreator.baseUrl)
        // The main site's device_unregister got the device id and pass key of the registration there.
        assertTrue(requestedPaths().contains("/tordelor/device_unregister.json"))
        assertTrue(synchronized(log) { log.any { it.startsWith("  removed device ") } })
        // A restart opens the site that the switch went to.
        val metaData = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        assertEquals("$east/", LaunchUrlProvider(metaData, PreferenceManager.getDefaultSharedPreferences(activity)).resolveUrl())
    }

    @Test
    fun aSiteSwitchThatTheStartHandsInWhileTheFirstSitesHelloIsAskedShowsTheOtherSiteWithoutAnErrorDialog() {
        // The start intent's data is itself a site switch, so the switch comes in while the main
        // site's hello is still being asked for.
        val activity = startAgainst(url = "https://localhost/?_renvitro_type=site&_renvitro_siteswitch=east")
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.lastOrNull()?.link()?.url == "${serverUrl}east/home" }

        // The switch cancels the first site's hello request: a cancellation is no failure to show.
        assertEquals("${serverUrl}east/home", dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url)
        // None of the dialogs shown so far is still up.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun theTopBarImageLoadsThroughTheAppsRequestQueueWithItsHeadersAndTheSessionCookieOfALogin() {
        // Signs in before the activity exists, so the session cookie is in the store when the top
        // bar's image is first requested.
        startAgainst(beforeStart = { signInAtTheLoginPage(serverUrl, "alice", "wonderland") })
        waitFor { synchronized(log) { log.any { it.startsWith("  headers: ") } } }

        // The stand-in logs the image request's app headers and the user of its session cookie.
        val headers = synchronized(log) { log[log.indexOf("GET /files/logo.png query=- body=-") + 1] }
        assertEquals("  headers: X-Tordelor-Navigation-Version=3 User-Agent=${GlobalPreferences.userAgent()} session=alice", headers)
    }

    @Test
    fun resetServerClearsThePreferencesAndCookiesAndStartsOverWithANewHello() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        // The site list is stored in the global preferences, not yet held in memory.
        GlobalPreferences.siteIdsJson = null
        // A site entry for main, so the reset has a site whose preferences it must clear.
        GlobalPreferences.putString("SiteIdsList", "{\"main\":{}}")
        // A value in the main site's preferences, whose absence afterwards shows they were
        // cleared.
        GlobalPreferences.getSitePreferences("main")!!.edit().putString("seen", "yes").commit()
        CookieManager.getInstance().setCookie(serverUrl, "session=s1")
        // The hello requests so far; a higher count later shows the reset asked for a new hello.
        val hellos = requestedPaths().count { it == "/tordelor/hello.json" }

        // The reset is asked for through the pipeline's intake, with the app's own kgonative
        // scheme.
        dependencies.contentPipeline!!.intake.handle(ContentRequest(UrlParser.parse("kgonative://resetserver")!!))
        waitFor { requestedPaths().count { it == "/tordelor/hello.json" } > hellos }

        assertTrue(GlobalPreferences.getGlobalPreferences().all.isEmpty())
        assertTrue(GlobalPreferences.getSitePreferences("main")!!.all.isEmpty())
        assertNull(CookieManager.getInstance().getCookie(serverUrl))
        // The server setting is gone from the default preferences, yet the new hello still reached
        // this server and the home page was shown again.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("TordelorURL", null))
        assertTrue(requestedPaths().count { it == "/tordelor/hello.json" } > hellos)
        assertEquals("${serverUrl}home", dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url)
    }

    /** Signs [user] in as the login screen's browser does, and hands its app-scheme callback to the activity. */
    private fun signInThroughTheLoginScreen(activity: ModuleActivity, user: String, password: String) {
        // The app-scheme callback that the login page should send the browser back to; its
        // authority is the login URL, encoded.
        val returnUrl = "welbemex.tordelor://login?_kgologin_action=login&_kgologin_authority=${Uri.encode("${serverUrl}login")}"
        val form = okhttp3.FormBody.Builder().add("username", user).add("password", password).add("returnURL", returnUrl).build()
        // Posts the login form on a thread of its own without following redirects, and takes the
        // Location header, which is the callback the server answers with.
        val callback = java.util.concurrent.Executors.newSingleThreadExecutor().submit<String> {
            okhttp3.OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url("${serverUrl}login").post(form).build()).execute().use { it.header("Location")!! }
        }.get()
        handCallback(activity, callback)
    }

    private fun handCallback(activity: ModuleActivity, callback: String) {
        // Limited to the app's own package, so only its activities can take the callback.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(callback)).setPackage(activity.packageName)
        // Checks that the manifest routes the callback's scheme to ModuleActivity.
        assertEquals(ModuleActivity::class.java.name, activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        // Robolectric only records the started intent; it does not deliver it to the running
        // activity.
        activity.startActivity(intent)
        // The singleTask activity gets the callback as a new intent, as the system hands it on.
        val onNewIntent = ModuleActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
        // onNewIntent is protected, so it is called through reflection with the intent just
        // recorded, which nextStartedActivity also takes off the queue.
        onNewIntent.invoke(activity, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aLoginWithAnAppLockTimeoutLocksTheAppWhenItLosesFocusOffersTheTokenOptInAndALogoutUnlocksItAsALoginWithoutOneLeavesIt() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        // No lock before anyone signs in.
        assertFalse(dependencies.isAppLockEnabled())

        signInThroughTheLoginScreen(activity, "alice", "wonderland")
        // The fragment tagged d is the opt-in dialog that the first login's answer brings up.
        waitFor { dependencies.isAppLockEnabled() && activity.supportFragmentManager.findFragmentByTag("d") != null }

        assertTrue(dependencies.isAppLockEnabled())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("d") is app.dialogs.OptInDialogFragment)
        // Losing focus with the lock on shows the AppLock overlay; the next focus gain clears it.
        activity.onWindowFocusChanged(false)
        assertEquals(app.viewbinding.LockState.AppLock.INSTANCE, dependencies.moduleViewModel().lockOverlay.value?.type)
        activity.onWindowFocusChanged(true)
        assertNull(dependencies.moduleViewModel().lockOverlay.value)

        // The app-scheme logout callback, handed in the same way as the login's.
        handCallback(activity, "welbemex.tordelor://login?_kgologin_action=logout&_kgologin_authority=${Uri.encode("${serverUrl}login")}")
        waitFor { !dependencies.isAppLockEnabled() }
        assertFalse(dependencies.isAppLockEnabled())
        // With the lock off, losing focus shows no overlay.
        activity.onWindowFocusChanged(false)
        assertNull(dependencies.moduleViewModel().lockOverlay.value)

        // bob's answer has no app-lock timeout and names no login token API: no lock, no opt-in.
        activity.onWindowFocusChanged(true)
        signInThroughTheLoginScreen(activity, "bob", "builder")
        waitFor { GlobalPreferences.getGlobalPreferences().contains("user-attributes-bob") }
        assertTrue(GlobalPreferences.getGlobalPreferences().contains("user-attributes-bob"))
        assertFalse(dependencies.isAppLockEnabled())
        activity.onWindowFocusChanged(false)
        assertNull(dependencies.moduleViewModel().lockOverlay.value)
        // Still one opt-in dialog: the second login added none.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is app.dialogs.OptInDialogFragment })
    }

    @Test
    fun theToolbarsUserMenuOpensAndListsTheUserSectionsSignedOutLinks() {
        val activity = startAgainst() as ModuleActivity
        // A signed-out toolbar labels the user menu button Guest.
        val popup = openUserMenu(activity, "Guest")

        // Empty texts are dropped; Account appearing twice is part of the expected list.
        assertEquals(listOf("Account", "Sign in", "Account", "Contact"), texts(popup).filter { it.isNotEmpty() })
    }

    @Test
    fun alicesSignOutInTheUserMenuEndsInTheAppsLogoutAndTheLockNoLongerShows() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        signInThroughTheLoginScreen(activity, "alice", "wonderland")
        waitFor { dependencies.isAppLockEnabled() }
        // The signed-in page reports the user menu's new state, as its script does (the bridge's state change).
        dependencies.pageStateChangeRenviTro.tryEmit(UrlParser.parse("garlelix://page/statechange?userMenuAPIState=alice")!!)
        // The menu button now bears the signed-in user's name, from the emitted state.
        val popup = openUserMenu(activity, "alice")
        assertTrue("Sign out" in texts(popup))
        click(popup, "Sign out")
        waitFor { !dependencies.isAppLockEnabled() }

        // The sign-out reached the server as a logout POST to /login.
        assertTrue(synchronized(log) { log.any { it.startsWith("POST /login ") && "_kgologin_action=logout" in it } })
        assertFalse(dependencies.isAppLockEnabled())
        activity.onWindowFocusChanged(false)
        assertNull(dependencies.moduleViewModel().lockOverlay.value)
    }

    /** Taps the toolbar's user menu button (its label [label]) and gives the popup's views. */
    private fun openUserMenu(activity: Activity, label: String): android.view.View {
        val toolbar = activity.findViewById<android.view.View>(app.R.id.toolbar)
        // Waits until the label is among the toolbar's content descriptions.
        waitFor { toolbar.contentDescriptions().contains(label) }
        click(toolbar, label)
        waitFor { shadowOf(activity.application).latestPopupWindow?.isShowing == true }
        // The latest popup that the application's shadow recorded; its content view holds the menu
        // rows.
        return shadowOf(activity.application).latestPopupWindow.contentView
    }

    private fun android.view.View.contentDescriptions(): List<String> =
        ArrayList<android.view.View>().also { findViewsWithText(it, "", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .mapNotNull { it.contentDescription?.toString() }

    /** Clicks the clickable view that holds [text] (as its text or content description). */
    private fun click(root: android.view.View, text: String) {
        // findViewsWithText matches a case-insensitive substring, so the first match in tree order
        // is taken.
        var view = ArrayList<android.view.View>().also {
            root.findViewsWithText(it, text, android.view.View.FIND_VIEWS_WITH_TEXT or android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        }.first()
        // Climbs to the nearest clickable ancestor, since the matched view may itself not take
        // clicks.
        while (!view.isClickable) view = view.parent as android.view.View
        view.performClick()
    }

    @Test
    fun aMenuLinkWhoseParentIsCurrentReplacesTheShownPageAndOneNamingAModuleGoesAfterItsGroupsPageInTheSiteConfig() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        // The shown stack as page ids with the server URL stripped, for example [home]; empty
        // while there is no pipeline.
        val stack = { dependencies.contentPipeline?.stack?.stackFlow?.value.orEmpty().map { it.link().pageId()!!.removePrefix(serverUrl) } }
        // Waits for the home page, the site config and the drawer's A form row.
        waitFor { stack() == listOf("home") && dependencies.appConfig.siteConfigState.value != null && texts(activity.window.decorView).contains("A form") }
        for ((link, page) in listOf("A download" to "download", "About" to "about")) clickMenuLink(activity, link) { stack().last() == page }
        // download went on top of home, then About took its place rather than going above it.
        assertEquals(listOf("home", "about"), stack())

        // The Links tab: the form (module form, under links) goes after the links page, whose group the site config names.
        (activity.findViewById<android.view.ViewGroup>(app.R.id.bottom_navigation).getChildAt(0) as BottomNavigationView).selectedItemId = 2
        // Item id 2 is the Links tab, whose stack starts at the links page.
        waitFor { stack() == listOf("links") }
        for ((link, page) in listOf("A download" to "download", "A form" to "form")) clickMenuLink(activity, link) { stack().last() == page }
        // After download, the form leaves the stack as links, form: it sits right after the links
        // page.
        assertEquals(listOf("links", "form"), stack())
    }

    /** Clicks the drawer's row of the link titled [title] (the drawer is closed: its views are hidden), then waits for [shown]. */
    private fun clickMenuLink(activity: Activity, title: String, shown: () -> Boolean) {
        // Depth-first search for a TextView whose whole text equals title, unlike click, which
        // matches part of a text.
        fun find(view: android.view.View): android.view.View? = if ((view as? android.widget.TextView)?.text?.toString() == title) view
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var row = find(activity.findViewById(app.R.id.navigation_menu_items))!!
        while (!row.isClickable) row = row.parent as android.view.View
        row.performClick()
        waitFor(shown)
    }

    @Test
    fun theSiteLocatorAsksWithTheDevicesPositionAndKeepsTheAnswerThatNamesTheNearestSite() {
        val application = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Location permission is granted on the application's shadow, so the app may ask for the
        // position.
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(application.getSystemService(android.location.LocationManager::class.java))
        // The network provider is turned on; the fixes below come from it.
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        // The east site's hello has continuous geolocation on; the device is at the main campus.
        val answer = DependencyProvider(startAgainst(site = "east/")).appConfig.locateSiteState
        waitFor {
            // A fix is sent on every poll, so a fix that arrives before the app listens is not the
            // only one.
            locations.simulateLocation(android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply { latitude = 55.6762; longitude = 12.5684 })
            answer.value != null
        }

        // The locate request goes to the east site and carries the fix's coordinates in its query.
        assertTrue(synchronized(log) { log.any { it.startsWith("GET /east/tordelor/locate_site.json query=_renvitro_lat=55.6762&_renvitro_lon=12.5684") } })
        // The main site's URL: the setting without its east/ suffix.
        val main = serverUrl.removeSuffix("east/")
        assertEquals(app.api.LocateSiteApiResponse(mapOf("title" to "Switch to Main campus?", "siteswitch" to "main",
            "url" to "${main}home?_renvitro_type=site&_renvitro_siteswitch=main"), "Main campus is 0.0 km away"), answer.value)
        // Kept for the next start (PromptSerializer's form), which LocateSiteCollector reads first.
        assertTrue(application.getSharedPreferences("json_preferences", 0).getString("locateSiteResponseJson", null)!!.endsWith("\"summary\":\"Main campus is 0.0 km away\"}"))
    }

    @Test
    fun aLinkToAPluginThatIsNotThereShowsItsMessage() {
        startAgainst(url = "https://localhost/x?_renvitro_nativeplugin=renvitro%3A%2F%2Fnothere")
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This feature is not available in the app.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPageBehindBasicAuthAsksForTheUserNameAndPasswordAndSendsThem() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }

        val url = UrlParser.parse("${serverUrl}private")!!
        dependencies.urlDispatcher().dispatch(url, NavigationRequest(url, HttpRequestParams(url.url!!)))
        waitFor { activity.supportFragmentManager.findFragmentByTag("basic_auth") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("basic_auth") as app.dialogs.BasicAuthDialogFragment).dialog as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // OK with the fields still empty keeps the dialog open for them.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the click posted before checking that the dialog is still showing.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.widget.EditText>(app.R.id.basic_auth_username_text)!!.setText("alice")
        dialog.findViewById<android.widget.EditText>(app.R.id.basic_auth_password_text)!!.setText("wonderland")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The server logs the user name of the credentials it receives.
        waitFor { synchronized(log) { "  basic auth alice" in log } }

        assertTrue(synchronized(log) { "  basic auth alice" in log })
        // The query is cleared before comparing, so only the page's scheme, host and path must
        // match.
        assertEquals("${serverUrl}private", Uri.parse(dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url).buildUpon().clearQuery().toString())
    }

    @Test
    fun theMessageCenterUrlShowsTheServersMessagesUnderTheTitleMessages() {
        // The push token that an earlier start stored: the device registers with it after the hello.
        GlobalPreferences.getGlobalPreferences().edit().putString("notifications.gcm.token", "tok-1").commit()
        // The start URL is the app's message-center link rather than a page of the server.
        val activity = startAgainst(url = "kgo://web/tordelor_message_center")
        val toolbar = DependencyProvider(activity).toolbarViewModel
        // Waits for a message title to show.
        waitFor { "Network maintenance" in texts(activity.window.decorView) }

        assertTrue(texts(activity.window.decorView).containsAll(listOf("Library hours", "Network maintenance", "The library is open until 22:00 this week.\nAbout the library")))
        // The toolbar's title; the bar shows it at a tab's root (the launch URL lies above the tab's page).
        assertEquals("Messages", toolbar.displayTitle.value)
        assertTrue(requestedPaths().contains("/tordelor/messages.json"))

        // The body's link (kgo://web/about) opens its page in the messaging tab (the main site's fourth).
        val body = activity.findViewById<android.view.ViewGroup>(app.R.id.message_list).getChildAt(0).findViewById<android.widget.TextView>(app.R.id.message_body)
        (body.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).single() }.onClick(body)
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.lastOrNull()?.link()?.url == "${serverUrl}about" }
        assertEquals(3, dependencies.menuRepository.state.value.activePipelineIndex)
        assertEquals("${serverUrl}about", dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url)
    }

    @Test
    fun aFailedMessagesRequestLeavesTheMessageCenterEmpty() {
        GlobalPreferences.getGlobalPreferences().edit().putString("notifications.gcm.token", "tok-1").commit()
        // The server answers the messages request wrongly, and the start opens the messaging link.
        val activity = startAgainst("--broken", "messages", url = "kgo://web/tordelor_messaging")
        waitFor { requestedPaths().contains("/tordelor/messages.json") }

        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(app.R.id.message_center_empty).visibility)
        assertEquals(0, activity.findViewById<android.view.ViewGroup>(app.R.id.message_list).childCount)
    }

    @Test
    fun aPagesUnreadCountShowsOnTheMessagingTabNotOnTheUserMenuAndZeroClearsIt() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        // Waits for the user menu state as well, since it carries the badge setting.
        waitFor { dependencies.contentPipeline != null && dependencies.appConfig.userMenuState.value != null }

        pageStateChange(dependencies, "unreadMessageCountState=3")
        // The badge of menu item 3, the messaging tab, counts only while visible.
        assertEquals(3, messagesBadge(activity)?.takeIf { it.isVisible }?.number)
        // The user menu's single toolbar item has no badge.
        assertEquals(bottomnavigation.BottomTabBadge.None, dependencies.toolbarViewModel.menuItemsState.value.single().badgeCount)
        pageStateChange(dependencies, "unreadMessageCountState=0")
        // A zero count hides the badge but keeps it, hence the non-null read.
        assertFalse(messagesBadge(activity)!!.isVisible)
    }

    @Test
    fun withTheUserMenusShowUnreadMessageCountBadgesFalseNoTabShowsTheCount() {
        // --no-badges makes the server's user menu turn the unread badges off, as the wait below
        // checks.
        val activity = startAgainst("--no-badges") as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline != null && dependencies.appConfig.userMenuState.value?.isShowUnreadMessageCountBadges == false }

        pageStateChange(dependencies, "unreadMessageCountState=3")
        assertNull(messagesBadge(activity)?.takeIf { it.isVisible })
    }

    @Test
    fun aTappedNotificationsPageOpensInTheMessagingTab() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }

        // The notification's tap (NotificationActivity) brings the launcher activity back with the message's url.
        Robolectric.buildActivity(welbemex.tordelor.activity.NotificationActivity::class.java, Intent().putExtra("url", "${serverUrl}about")).setup()
        // A second ModuleActivity is built from that intent; the first activity's dependencies see
        // its URL, so the two share them.
        Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup()
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.lastOrNull()?.link()?.url == "${serverUrl}about" }

        assertEquals(3, dependencies.menuRepository.state.value.activePipelineIndex)
        assertEquals("${serverUrl}about", dependencies.contentPipeline!!.stack.stackFlow.value.last().link().url)
        // The bottom bar's selected item follows, at item id 3.
        assertEquals(3, dependencies.bottomNavigationViewModel.selectedItemId.value)
    }

    /** A page's state change (garlelix://page/statechange?[query]) through the active tab's route table, as its bridge sends it. */
    private fun pageStateChange(dependencies: app.dependencies.EntryPointDependenciesImpl, query: String) {
        // Runs the state change in a coroutine of the dependencies' scope rather than directly on
        // the test thread.
        dependencies.coroutineScope.launch { dependencies.contentPipeline!!.intake.handle(ContentRequest(UrlParser.parse("garlelix://page/statechange?$query")!!)) }
        // The state change also asks the hello again, with the page's states.
        waitFor { synchronized(log) { log.any { it.startsWith("GET /tordelor/hello.json") && query in it } } }
    }

    /**
     * The badge of menu item 3, or null when none was made.
     */
    private fun messagesBadge(activity: Activity) =
        activity.findViewById<android.view.ViewGroup>(app.R.id.bottom_navigation).getChildAt(0).let { it as BottomNavigationView }.getBadge(3)

    /**
     * Collects the trimmed texts of every TextView under the view, depth first in child order;
     * other leaf views give nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is android.widget.TextView -> listOf(view.text.toString().trim())
        else -> emptyList()
    }

    private fun assertSettled() {
        // waitFor with a condition that never holds runs its whole 15 s plus the extra 20 rounds,
        // about 15.4 s; any GET logged in that time fails the check.
        val before = requestedPaths()
        waitFor { false }
        assertEquals(before, requestedPaths())
    }

    private lateinit var serverUrl: String

    /** Starts the stand-in with [args], points the server setting at it (its [site]) and starts the activity. */
    private fun startAgainst(vararg args: String, url: String? = null, site: String = "", beforeStart: () -> Unit = {}): Activity {
        val (process, setting) = startContentServer(args.toList(), log, site)
        server = process
        serverUrl = setting
        // Runs after the server and the setting are ready but before the activity exists.
        beforeStart()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // With a url the activity is started as ACTION_VIEW of it; without one it is a plain
        // start.
        val intent = Intent(app, ModuleActivity::class.java).apply { url?.let { action = Intent.ACTION_VIEW; data = Uri.parse(it) } }
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get()
        // What the module's screen reads of the sequencer: the parsed hello and the site config.
        DependencyProvider(activity).run {
            // Empty collectors subscribe to the states that the tests read by value, as the screen
            // would.
            coroutineScope.launch { appConfig.helloResponseState.collect {} }
            coroutineScope.launch { appConfig.siteConfigState.collect {} }
        }
        return activity
    }

    private fun requestedPaths(): List<String> =
        synchronized(log) { log.filter { it.startsWith("GET ") }.map { it.split(" ")[1] } }

}

/**
 * Starts the content-server stand-in with [args] on a free port, its log lines into [log], and sets the app up as a
 * fresh start after an earlier one finds it: the process's client and dependencies made anew, the server setting (as
 * the settings screen leaves it once a start stored the manifest's URL) pointed at the stand-in's [site], and the
 * manifest's providers installed (Picasso's context, which the drawer's and headers' images use), as the system does.
 * Gives the stand-in's process and the server setting's URL.
 */
internal fun startContentServer(args: List<String>, log: MutableList<String>, site: String = ""): Pair<Process, String> {
    // Binding port 0 gets a free port from the system; the socket is closed again so the server
    // can bind it.
    val port = ServerSocket(0).use { it.localPort }
    // Runs the Python server from the project directory, with its errors merged into the output
    // that the log reads.
    val process = ProcessBuilder(listOf("python3", "stubs/content-server/server.py", "--port", "$port") + args)
        .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true).start()
    val reader = process.inputStream.bufferedReader()
    // Blocks until the server's first line, so no request is made before it listens; that line is
    // not logged.
    reader.readLine() // the server's first line: it listens
    // A daemon thread, so the reader never keeps the JVM alive; it ends when the destroyed process
    // closes its output.
    Thread { reader.forEachLine { synchronized(log) { log += it } } }.apply { isDaemon = true }.start()
    // Clears the process-wide client and dependencies by reflection, so the next use builds them
    // anew from the new setting.
    for ((holder, field) in listOf(ClientHolder to "built", EntryPointDependenciesHolder to "dependencies")) {
        holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
    }
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val manifestUrl = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        .metaData.getString("TordelorURL")
    val serverUrl = "http://localhost:$port/$site"
    // launch_url holds the manifest's URL and TordelorURL the server's; commit writes them before
    // the activity reads them.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("launch_url", manifestUrl).putString("TordelorURL", serverUrl).commit()
    installContentProviders(app)
    return process to serverUrl
}

/** Signs [user] in at the stand-in's login page as its web view does: the session cookie stays in the web views' cookie store. */
internal fun signInAtTheLoginPage(serverUrl: String, user: String, password: String) {
    val form = okhttp3.FormBody.Builder().add("username", user).add("password", password).build()
    // Redirects are not followed, so the login answer itself is the last response; that response
    // is closed unread.
    okhttp3.OkHttpClient.Builder().followRedirects(false).cookieJar(app.cookies.CookieManagerCookieJarAdapter).build()
        .newCall(Request.Builder().url("${serverUrl}login").post(form).build()).execute().close()
}

/** Runs the main looper until [condition] holds, for up to fifteen seconds, then a little longer: time for a repeated request to show. */
internal fun waitFor(condition: () -> Boolean) {
    // The wait ends at 15 s without failing; a condition still false is left to the caller's
    // assertions.
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // These 20 rounds of 20 ms, about 400 ms, run even when the condition held at once.
    repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
