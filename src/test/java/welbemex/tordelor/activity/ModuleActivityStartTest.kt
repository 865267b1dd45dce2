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

    private fun start(intent: Intent): WebView {
        val activity = Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(R.id.module_root, root.id)
        return root.findViewById(R.id.module_web_view)
    }

    private fun launchIntent(): Intent {
        val app = ApplicationProvider.getApplicationContext<Application>()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    @Test
    fun theLauncherIntentShowsTheServersPage() {
        val intent = launchIntent()
        assertEquals(ModuleActivity::class.java.name, intent.component!!.className)
        assertEquals("http://localhost:8080/", shadowOf(start(intent)).lastLoadedUrl)
    }

    @Test
    fun aViewIntentShowsItsLinkAsAnInternalPage() {
        val intent = launchIntent().setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://localhost:8080/news?id=4&_renvitro_navigationparent=current"))
        assertEquals(
            "http://localhost:8080/news?id=4&_renvitro_type=internal&_renvitro_navigationparent=internal",
            shadowOf(start(intent)).lastLoadedUrl
        )
    }
}
