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
        // The system installs the manifest's content providers at the process's start; Robolectric leaves that to the test.
        val flags = android.content.pm.PackageManager.GET_PROVIDERS or android.content.pm.PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
        }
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
        // An activity that the app starts from the URL (a plugin's screen) is shown the same way.
        generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.packageName == app.packageName }
            .forEach { started ->
                @Suppress("UNCHECKED_CAST")
                val next = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<out Activity>, started).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                println("Started activity: ${next.javaClass.name}")
                dump(next.window.decorView, "")
            }
    }

    private fun dump(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" }
            ?: (view as? android.webkit.WebView)?.url?.let { " page $it" } ?: ""
        val shown = if (view.visibility == View.VISIBLE) "" else " (hidden)"
        println("$indent${view.javaClass.simpleName}$id$text$shown")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}
