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
import org.junit.Assert.assertNull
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
        val helloResult = { sequencer.helloResults.replayCache.lastOrNull() }
        waitFor { helloResult() is ResultBase.Success && sequencer.sitesResponses.value != null }

        val hello = (helloResult() as ResultBase.Success).data
        assertEquals(serverUrl, hello.baseUrl + "/")
        assertEquals(listOf("Home", "News", "Links"), (hello.tabConfiguration as app.api.Tabbed).tabInfos.map { it?.title })
        assertEquals(listOf("Main campus", "East campus"), sequencer.sitesResponses.value!!.sites.map { it.title })
        assertEquals("dark", sequencer.siteConfigState.value?.siteTheme?.themeInfo?.styleName)
        // The hello first, then the sites list of the same server (one slash before tordelor/) and
        // the site config that the hello names; then nothing more (no loop).
        assertEquals("/tordelor/hello.json", requestedPaths().first())
        assertEquals(setOf("/tordelor/hello.json", "/tordelor/sites.json", "/tordelor/site_config.json"), requestedPaths().toSet())
        assertSettled()
    }

    @Test
    fun aHelloAndSitesAnsweredWith404AndNoBodyLeaveTheAppRunning() = startsAndRunsWithBroken("hello,sites")

    @Test
    fun aHelloAndSitesAnsweredWithAnErrorEnvelopeLeaveTheAppRunning() = startsAndRunsWithBroken("hello=error,sites=error")

    private fun startsAndRunsWithBroken(broken: String) {
        val activity = startAgainst("--broken", broken)
        val sequencer = DependencyProvider(activity).appConfig
        waitFor { requestedPaths().size >= 2 }
        assertSettled()

        assertFalse(activity.isFinishing)
        assertEquals(ResultBase.Failed, sequencer.helloResults.replayCache.lastOrNull())
        assertNull(sequencer.sitesResponses.value)
        assertEquals(setOf("/tordelor/hello.json", "/tordelor/sites.json"), requestedPaths().toSet())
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
