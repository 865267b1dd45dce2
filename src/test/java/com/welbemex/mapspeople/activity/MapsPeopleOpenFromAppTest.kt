package com.welbemex.mapspeople.activity

import app.api.openTab
import app.dependencies.EntryPointDependenciesHolder
import content.kgourl.UrlParser
import welbemex.tordelor.application.TordelorApplication
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.mapbox.MapboxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.ModuleActivity

@RunWith(RobolectricTestRunner::class)
class MapsPeopleOpenFromAppTest {

    /** The app's start registers the map plugin; a plugin link opened in the app starts the map screen. */
    @Test
    fun aPluginLinkOpensTheMapScreenWithItsMapFragment() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = "https://localhost/map?_renvitro_nativeplugin=" + Uri.encode("renvitro://mapspeople?venue_id=V1")
        // The link goes into the active tab's pipeline.
        openTab(EntryPointDependenciesHolder.getDependencies(app as TordelorApplication), UrlParser.parse("https://localhost/home")!!)
        Robolectric.buildActivity(ModuleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val started = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == MapsPeopleActivity::class.java.name }
        assertEquals("V1", started.getStringExtra("venue_id"))

        val activity = Robolectric.buildActivity(MapsPeopleActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mapboxFragment) is MapboxFragment)
    }
}
