package com.welbemex.mapspeople.map

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.ModuleActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapDeepLinkFromStartTest {

    /** Opens the map link in the app and runs the map, its clock moving on, until it is ready. */
    private fun open(query: String): MapsPeopleActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = "https://localhost/map?_renvitro_nativeplugin=" + Uri.encode("renvitro://mapspeople?$query")
        Robolectric.buildActivity(ModuleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == MapsPeopleActivity::class.java.name }
        val activity = Robolectric.buildActivity(MapsPeopleActivity::class.java, started).setup().get()
        val state = activity.dependencies.getMapController().stateFlow
        idleUntil { state.value.takeIf { it !is MapController2.MapInitState.Loading } }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        return activity
    }

    /**
     * A custom-property link shows its room with the app config's category name and the booking
     * button. (One map load a test class: the SDK's state outlives a test.)
     */
    @Test
    fun aCustomPropertyLinkShowsTheRoomWithItsCategoryNameAndBooking() = MapDataServer().use {
        val activity = open("venue_id=V1&custom_property_name=roomnumber&custom_property_value=101" +
            "&module_room_reservation=rooms&path_room_reservation=book")
        assertEquals("Meeting Room A", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Meeting rooms", activity.findViewById<TextView>(R.id.categories).text.toString())
        val book = activity.findViewById<android.view.ViewGroup>(R.id.link_button).getChildAt(0) as TextView
        assertEquals("Book", book.text.toString())
    }
}
