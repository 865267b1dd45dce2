package com.welbemex.mapspeople.map

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.ModuleActivity

@RunWith(RobolectricTestRunner::class)
class MapLoadFromStartTest {

    /** The map link opened in the app loads the venue from the data server: the map gets ready and the initializing dialog goes. */
    @Test
    fun theMapLoadsItsVenueFromTheDataServer() = MapDataServer().use {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = "https://localhost/map?_renvitro_nativeplugin=" + Uri.encode("renvitro://mapspeople?venue_id=V1")
        Robolectric.buildActivity(ModuleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == MapsPeopleActivity::class.java.name }
        val activity = Robolectric.buildActivity(MapsPeopleActivity::class.java, started).setup().get()

        val state = activity.dependencies.getMapController().stateFlow
        idleUntil { state.value.takeIf { it !is MapController2.MapInitState.Loading } }
        assertEquals(MapController2.MapInitState.Ready, state.value)
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("initializing_map_dialog"))
    }
}
