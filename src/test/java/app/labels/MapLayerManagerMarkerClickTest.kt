/*
 * Catches the marker click listener that MapLayerManager installs on the map delegate. It then
 * calls that listener with a marker delegate whose tag is a location id, and checks that the
 * listener set on the manager receives that location.
 */
package app.labels

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzav
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The marker click listener set on the provider reaches the map through MarkerClickJob, and a
 * click on a label's marker reaches it as the location id the marker is tagged with.
 */
@RunWith(RobolectricTestRunner::class)
class MapLayerManagerMarkerClickTest {

    @Test
    fun markerClickReachesListenerAsItsLocation() {
        var installed: zzav? = null
        val map = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, m, args ->
            if (m.name == "setOnMarkerClickListener") installed = args[0] as zzav
            null
        } as IGoogleMapDelegate
        // play-services-maps 19.0.0: zzah is the marker delegate, zzi its getTag.
        val marker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(zzah::class.java)) { _, m, _ ->
            if (m.name == "zzi") ObjectWrapper.wrap("room-1") else null
        } as zzah
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The map delegate only records calls, so the manager can be built and wired without a
        // live map.
        val manager = MapLayerManager(GoogleMap(map), "key", View(context), context, true, Dispatchers.Unconfined, Dispatchers.Unconfined)
        val clicked = ArrayList<String?>()

        // The installed listener returns this lambda's result, so the assertTrue below holds only
        // because the lambda returns true.
        manager.setOnMarkerClickListener { clicked += it.id; true }

        assertTrue(installed!!.zzb(marker))
        // The marker's "room-1" tag arrives as the id of the clicked location.
        assertEquals(listOf("room-1"), clicked)
    }
}
