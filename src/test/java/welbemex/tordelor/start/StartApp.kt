package welbemex.tordelor.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): starts the application and its launcher activity the way the
 * launcher does, optionally with a URL (-Dstart.url=...), and prints the screen's view tree with
 * its texts. Runs only when asked for (-Dstart), not in the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        assumeTrue(System.getProperty("start") != null)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${app.javaClass.name}")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        System.getProperty("start.url")?.takeIf { it.isNotEmpty() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        println("Launch intent: $intent")
        val className = intent.component!!.className
        val activityClass = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName(className) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            println("The launcher activity $className is not in the build yet (build/out-list.txt).")
            return
        }
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Activity: ${activity.javaClass.name}")
        dump(activity.window.decorView, "")
        dialogs(activity)
        // An activity that the app starts from the URL (a plugin's screen) is shown the same way.
        generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.packageName == app.packageName }
            .forEach { started ->
                @Suppress("UNCHECKED_CAST")
                val next = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<out Activity>, started).setup().get()
                // A plugin's screen may load from a server (the map's data stand-in): give it time, the clock too.
                repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(100) }
                println("Started activity: ${next.javaClass.name}")
                dump(next.window.decorView, "")
                dialogs(next)
            }
    }

    /** An activity's dialogs (the map's initializing dialog) are windows of their own. */
    private fun dialogs(activity: Activity) {
        (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<androidx.fragment.app.DialogFragment>()?.forEach {
                println("Dialog ${it.tag}" + if (it.dialog?.isShowing == true) "" else " (not showing)")
                it.dialog?.window?.decorView?.let { view -> dump(view, "  ") }
            }
    }

    private fun dump(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" }
            ?: (view as? android.webkit.WebView)?.url?.let { " page $it" } ?: ""
        val shown = if (view.visibility == View.VISIBLE) "" else " (hidden)"
        println("$indent${view.javaClass.simpleName}$id$text$shown")
        // The map stand-in draws nothing: its style's GeoJSON sources show what is on the map.
        (view as? com.mapbox.maps.MapView)?.mapboxMap?.getStyle()?.sources?.values
            ?.filterIsInstance<com.mapbox.maps.extension.style.sources.generated.GeoJsonSource>()
            ?.forEach { source ->
                val features = com.mapbox.geojson.FeatureCollection.fromJson(source.data).features().orEmpty()
                println("$indent  source ${source.sourceId}: ${features.size} features " +
                    features.map { "${it.id()} ${it.geometry()?.type()}" + (it.properties()?.get("formattedLabel")?.let { l -> " $l" } ?: "") })
            }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}
