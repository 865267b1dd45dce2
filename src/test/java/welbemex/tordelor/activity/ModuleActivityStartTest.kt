package welbemex.tordelor.activity

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.R

@RunWith(RobolectricTestRunner::class)
class ModuleActivityStartTest {

    /**
     * One test: the dependencies are the process's (EntryPointDependenciesHolder), so the start page
     * opens once per process.
     */
    @Test
    fun theLauncherShowsTheServersPageAndAViewIntentItsLinkAsAnInternalPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ModuleActivity::class.java.name, launch.component!!.className)
        val controller = Robolectric.buildActivity(ModuleActivity::class.java, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val root = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(R.id.module_root, root.id)
        val webView = root.findViewById<WebView>(R.id.module_web_view)
        assertEquals("http://localhost:8080/", shadowOf(webView).lastLoadedUrl)

        controller.newIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/news?id=4&_renvitro_navigationparent=current"))
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            "http://localhost:8080/news?id=4&_renvitro_type=internal&_renvitro_navigationparent=internal",
            shadowOf(webView).lastLoadedUrl
        )
    }
}
