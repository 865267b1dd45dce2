package welbemex.tordelor.start

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.api.ResultBase
import app.dependencies.DependencyProvider
import app.dependencies.EntryPointDependenciesHolder
import app.network.ClientHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
    private var server: Process? = null
    private val log = mutableListOf<String>()

    @After
    fun stopServer() {
        server?.destroy()
    }

    @Test
    fun theStartReadsTheHelloAndTheSitesOfTheServerThatTheSettingNames() {
        val activity = startAgainst()
        val sequencer = DependencyProvider(activity).appConfig
        waitFor { sequencer.helloResponseState.value != null && sequencer.sitesResponses.value != null && sequencer.siteConfigState.value != null }

        val hello = sequencer.helloResponseState.value!!
        assertEquals(serverUrl, hello.baseUrl + "/")
        assertEquals(listOf("Home", "News", "Links"), (hello.tabConfiguration as app.api.Tabbed).tabInfos.map { it?.title })
        assertEquals(listOf("Main campus", "East campus"), sequencer.sitesResponses.value!!.sites.map { it.title })
        assertEquals("dark", sequencer.siteConfigState.value?.siteTheme?.themeInfo?.styleName)
        // The hello first, then the sites list of the same server (one slash before tordelor/) and
        // the site config and menus that the hello names (beside the pages); then nothing more (no loop).
        assertEquals("/tordelor/hello.json", requestedPaths().first())
        assertEquals(
            setOf("/tordelor/hello.json", "/tordelor/sites.json", "/tordelor/site_config.json", "/tordelor/menus.json"),
            requestedPaths().filter { it.startsWith("/tordelor/") }.toSet(),
        )
        assertSettled()
    }

    @Test
    fun aHelloAndSitesAnsweredWith404AndNoBodyLeaveTheAppRunning() = startsAndRunsWithBroken("hello,sites")

    @Test
    fun aHelloAndSitesAnsweredWithAnErrorEnvelopeLeaveTheAppRunning() = startsAndRunsWithBroken("hello=error,sites=error")

    private fun startsAndRunsWithBroken(broken: String) {
        val activity = startAgainst("--broken", broken)
        val sequencer = DependencyProvider(activity).appConfig
        waitFor { requestedPaths().isNotEmpty() }
        assertSettled()

        // The module screen makes the tabs' pipelines (whose route table asks for the sites) only
        // from a hello: without one the splash stays and nothing more is asked.
        assertFalse(activity.isFinishing)
        assertEquals(ResultBase.Failed, sequencer.helloResults.replayCache.lastOrNull())
        assertNull(sequencer.sitesResponses.value)
        assertEquals(setOf("/tordelor/hello.json"), requestedPaths().toSet())
    }

    @Test
    fun theUserMenusLoginAndLogoutLinksShowInTheModalWithoutASiteConfigAndBackClosesIt() {
        val activity = startAgainst("--broken", "site_config") as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline != null }
        for ((key, action) in listOf("_tordelor_login_login" to "login", "_tordelor_login_logout" to "logout")) {
            val url = "${serverUrl}login?_kgologin_action=$action&_kgologin_authority=main"
            dependencies.permissionChecker.value.route(MenuLink(key, action, null, url, null, null))
            waitFor { ContentDialogFragment.find(activity)?.dialog?.isShowing == true }

            val modal = ContentDialogFragment.find(activity)!!
            assertEquals(url, (modal.toolbarState.stateLiveData.value as WebContentViewModel).link.siteConfig.requestUrl)
            modal.dialog!!.onBackPressed()
            waitFor { ContentDialogFragment.find(activity) == null }
            assertNull(ContentDialogFragment.find(activity))
        }
    }

    @Test
    fun aLoginRedirectOfTheServerReachesTheInterceptorAndOpensTheInternalLoginInTheModal() {
        val activity = startAgainst() as ModuleActivity
        waitFor { DependencyProvider(activity).contentPipeline != null }
        val code = java.util.concurrent.Executors.newSingleThreadExecutor().submit<Int> {
            ClientHolder.client.newCall(Request.Builder().url("${serverUrl}account").build()).execute().use { it.code }
        }.get()
        waitFor { ContentDialogFragment.find(activity)?.dialog?.isShowing == true }

        // The interceptor took the redirect (603: handed on, not followed); the modal loads the login page.
        assertEquals(603, code)
        val shown = (ContentDialogFragment.find(activity)!!.toolbarState.stateLiveData.value as WebContentViewModel).link.siteConfig.requestUrl
        assertEquals("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main&returnURL=${serverUrl}account", Uri.decode(shown))
    }

    @Test
    fun anExternalLoginLinkOpensTheLoginScreenAndItsResultReloadsThePage() {
        val activity = startAgainst() as ModuleActivity
        val dependencies = DependencyProvider(activity)
        waitFor { dependencies.contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        val page = dependencies.contentPipeline!!.stack.stackFlow.value.last()
        val url = UrlParser.parse("${serverUrl}login?_kgologin_action=login&_kgologin_authority=main&_renvitro_type=external")!!
        dependencies.urlDispatcher().dispatch(url, NavigationRequest(url, HttpRequestParams(url.url!!)))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TabLoginActivity::class.java.name, login.intent.component?.className)
        assertEquals(30, login.requestCode)
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, Intent().putExtra("LoginActivity", url.url))
        // The shown page is loaded again: a new entry of the same URL in its place.
        waitFor { dependencies.contentPipeline!!.stack.stackFlow.value.last() !== page }
        assertEquals(listOf(page.link().url), dependencies.contentPipeline!!.stack.stackFlow.value.map { it.link().url })
        assertNotSame(page, dependencies.contentPipeline!!.stack.stackFlow.value.last())
    }

    @Test
    fun theAppSchemeLoginCallbackSendsTheLoginRequestOfItsAuthority() {
        val activity = startAgainst() as ModuleActivity
        waitFor { DependencyProvider(activity).contentPipeline?.stack?.stackFlow?.value?.isNotEmpty() == true }
        val callback = "welbemex.tordelor://login?_kgologin_action=login&_kgologin_authority=${Uri.encode("${serverUrl}login")}&token=t1"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(callback)).setPackage(activity.packageName)
        assertEquals(ModuleActivity::class.java.name, activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        activity.startActivity(intent)
        // The singleTask activity gets the callback as a new intent, as the system hands it on.
        val onNewIntent = ModuleActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
        onNewIntent.invoke(activity, shadowOf(activity).nextStartedActivity)
        waitFor { synchronized(log) { log.any { it.startsWith("GET /login ") && "token=t1" in it } } }

        assertTrue(synchronized(log) { log.any { it.startsWith("GET /login ") && "token=t1" in it && "_kgologin_authority" in it } })
    }

    private fun assertSettled() {
        val before = requestedPaths()
        waitFor { false }
        assertEquals(before, requestedPaths())
    }

    private lateinit var serverUrl: String

    /** Starts the stand-in with [args], points the server setting at it and starts the activity. */
    private fun startAgainst(vararg args: String): Activity {
        val port = ServerSocket(0).use { it.localPort }
        serverUrl = "http://localhost:$port/"
        val process = ProcessBuilder(listOf("python3", "stubs/content-server/server.py", "--port", "$port") + args)
            .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true).start()
        server = process
        val reader = process.inputStream.bufferedReader()
        reader.readLine() // the server's first line: it listens
        Thread { reader.forEachLine { synchronized(log) { log += it } } }.apply { isDaemon = true }.start()

        // The process's client and dependencies as a fresh start makes them (other tests set their own).
        for ((holder, field) in listOf(ClientHolder to "built", EntryPointDependenciesHolder to "dependencies")) {
            holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
        }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val manifestUrl = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("TordelorURL")
        // The setting as the settings screen leaves it after an earlier start stored the manifest's URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("launch_url", manifestUrl).putString("TordelorURL", serverUrl).commit()
        // The manifest's providers (Picasso's context, which the drawer's and headers' images use), as the system installs them.
        installContentProviders(app)
        val activity = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        // What the module's screen reads of the sequencer: the parsed hello and the site config.
        DependencyProvider(activity).run {
            coroutineScope.launch { appConfig.helloResponseState.collect {} }
            coroutineScope.launch { appConfig.siteConfigState.collect {} }
        }
        return activity
    }

    private fun requestedPaths(): List<String> =
        synchronized(log) { log.filter { it.startsWith("GET ") }.map { it.split(" ")[1] } }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Time for a repeated request to show.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
