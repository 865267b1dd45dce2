/*
 * Opens the app the way a user following a map link would, and hands the resulting map screen to a
 * test. withMap starts a MapDataServer and resets shared static state. It then opens the module
 * screen with the link, captures the map activity that screen launches, and advances the main
 * looper until the controller's state leaves Loading. After the block it destroys the screen, the
 * SDK and the static state again. The route and search tests also use started, which captures an
 * activity launch caused by an action, and settle, which moves the main looper's clock forward in
 * steps.
 */
package com.welbemex.mapspeople.map

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.serveInPlaceOfNetwork
import app.dependencies.EntryPointDependenciesHolder
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.ModuleActivity
import java.time.Duration

/**
 * The map's screens from the app's start, one map load a test: the SDK's threads and the process's
 * module dependencies are static, so each test starts and leaves them fresh.
 */
object MapScreens {
    /**
     * This is the reply served for hello.json requests. It has one tab, so the launch link lands
     * on that tab's page.
     */
    private const val HELLO = """{"command":"hello","response":{"rootURL":"http://localhost:8080/","homeURL":"/home",
        "apiEndpoints":{"menus":"/api/menus","site_config":"/api/site_config"},
        "tabInfo":{"tabs":[{"id":"home","title":"Home","rootURL":"/home","iconType":"home"}]}}}"""

    /** The app's module screen that the map was opened from. */
    lateinit var module: ModuleActivity

    /** The map screen, to return to when a screen over it closes. */
    lateinit var mapScreen: ActivityController<MapsPeopleActivity>

    /** Opens the map link `renvitro://mapspeople?[query]` in the app with the data stand-in and runs [block] on the map screen. */
    fun <T> withMap(query: String, block: (MapsPeopleActivity) -> T): T = MapDataServer().use {
        // Static state is also cleared before the start, in case an earlier test left SDK threads
        // or dependencies behind.
        fresh()
        try {
            // The module screen is built inside started's action, so the map intent it fires is
            // captured and then built as its own activity.
            mapScreen = Robolectric.buildActivity(MapsPeopleActivity::class.java, started(MapsPeopleActivity::class.java) {
                // The map link travels URL-encoded inside the query of an ordinary web link, which
                // is the form the module screen's view intent carries.
                val link = "https://localhost/map?_renvitro_nativeplugin=" + Uri.encode("renvitro://mapspeople?$query")
                // The server answers a hello with one tab (the module's screen shows its tabs' pages from a hello, the
                // launch URL goes to the active tab) and each page with its path and query.
                serveInPlaceOfNetwork(mutableListOf()) { if (it.url.encodedPath.endsWith("hello.json")) HELLO else "<html>${it.url.encodedPath}?${it.url.encodedQuery}</html>" }
                // setup runs create, start and resume, so the module screen has handled its intent
                // before started looks for the launch.
                module = Robolectric.buildActivity(ModuleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
            }).setup()
            val activity = mapScreen.get()
            // The controller's state flow starts as Loading while the SDK and map come up. The
            // loop below polls it.
            val state = activity.dependencies.getMapController().stateFlow
            // The load's delayed work (the SDK's retries among it) runs as the main looper's clock moves on.
            val deadline = System.currentTimeMillis() + 60_000
            // Each settle(1) advances 100 ms of looper time. The 60 s wall-clock deadline bounds a
            // load that never leaves Loading.
            while (state.value is MapComponents.MapInitState.Loading && System.currentTimeMillis() < deadline) settle(1)
            // On failure the message shows the state, the SDK's readiness and whether the map
            // control could be read. runCatching turns a throwing getter into false.
            check(state.value is MapComponents.MapInitState.Ready) { "the map did not load: ${state.value} sdk ready " + com.quadarix.core.QuadaRix.isReady() + " control " + runCatching { activity.dependencies.getMapController().mapControl }.isSuccess }
            // Two more seconds of looper time let work queued after Ready, such as drawing places,
            // run before the block.
            settle()
            block(activity)
        } finally {
            // The screen ends and the SDK with it, as when the app's process ends.
            if (::mapScreen.isInitialized) runCatching { mapScreen.pause().stop().destroy() }
            // The SDK is destroyed before fresh shuts down its threads and drops the dependencies.
            com.quadarix.core.QuadaRix.destroy()
            fresh()
        }
    }

    /** Runs [action], then gives the intent of the activity of [type] that the app started. */
    fun started(type: Class<*>, action: () -> Unit): Intent {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Launches recorded earlier are drained, so only launches caused by the action are
        // searched.
        while (shadowOf(app).nextStartedActivity != null) Unit
        action()
        // This polls the launches recorded after the action until one of the asked class appears.
        // Launches of other classes are consumed and discarded along the way.
        return idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }
    }

    /** [steps] tenths of a second (two seconds) of the main looper, its clock moving on (the map's delayed work runs). */
    fun settle(steps: Int = 20) = repeat(steps) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /**
     * Through reflection this shuts down the threads of the SDK's thread manager singleton. It
     * also clears the dependencies holder's private field, so the next load builds a new graph.
     */
    private fun fresh() {
        val threads = Class.forName("com.quadarix.core.ThreadManager")
        threads.getMethod("shutdown").apply { isAccessible = true }
            .invoke(threads.getMethod("getInstance").apply { isAccessible = true }.invoke(null))
        EntryPointDependenciesHolder::class.java.getDeclaredField("dependencies").apply { isAccessible = true }
            .set(EntryPointDependenciesHolder, null)
    }
}
