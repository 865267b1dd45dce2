/*
 * Backs a GoogleMap with a proxy that accepts only addPolygon and records each PolygonOptions.
 * Every addPolygon returns a polygon proxy that logs each call made on it. A LabelView for a
 * location with a one-hole polygon is shown and then cleared, and the logs show one polygon added,
 * no call on it while shown, and one call when it is removed.
 */
package app.labels

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.PolygonOptions
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPLocation
import com.quadarix.core.MPPolygonGeometry
import com.quadarix.core.MPViewMaker
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A location's area reaches the Google map as a polygon with its hole (AddPolygonJob), and
 * removing the view's polygons removes each from the map and forgets it (ClearPolygonsJob).
 */
@RunWith(RobolectricTestRunner::class)
class LabelViewAreaTest {

    @Test
    fun areaIsAddedWithItsHoleAndRemovedFromTheMap() = runBlocking {
        val added = ArrayList<PolygonOptions>()
        val polygonCalls = ArrayList<MutableList<String>>()
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, m, args ->
            if (m.name != "addPolygon") throw AssertionError("unexpected map call ${m.name}")
            added += args[0] as PolygonOptions
            val calls = ArrayList<String>().also { polygonCalls += it }
            // The returned polygon delegate records method names in its own list, one list per
            // added polygon.
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(m.returnType)) { _, pm, _ -> calls += pm.name; null }
        } as IGoogleMapDelegate
        // Points are longitude, latitude pairs, so the first point's latitude reads as 55.0; the
        // ring is closed by repeating its first point, which makes four points.
        val outer = arrayOf(doubleArrayOf(12.0, 55.0), doubleArrayOf(12.1, 55.0), doubleArrayOf(12.1, 55.1), doubleArrayOf(12.0, 55.0))
        val hole = arrayOf(doubleArrayOf(12.02, 55.02), doubleArrayOf(12.05, 55.02), doubleArrayOf(12.05, 55.05), doubleArrayOf(12.02, 55.02))
        // The first ring is the outline and the remaining ring is the hole, so one hole is
        // expected.
        val location = MPLocation.Builder("room-1").setGeometry(MPPolygonGeometry(arrayOf(outer, hole))).build()
        val rule = MPDisplayRule("area")
        rule.setPolygonFillColor("#00FF00")
        rule.setPolygonStrokeColor("#FF0000")
        val view = LabelView(MPViewMaker(location, rule, 20f, 0f, null, null), Dispatchers.Unconfined, Dispatchers.Unconfined)
        view.i(GoogleMap(delegate))

        view.setAreaVisible()

        val options = added.single()
        assertEquals(4, options.points.size)
        assertEquals(55.0, options.points[0].latitude, 1e-9)
        assertEquals(1, options.holes.size)
        // The added polygon is held in pendingMarkers until it is removed.
        assertEquals(1, view.pendingMarkers.size)
        // No calls on the polygon yet, because adding it needs none.
        assertTrue(polygonCalls.single().isEmpty())

        view.removePolygons()

        // Exactly one call reaches the polygon when it is removed, and pendingMarkers is emptied
        // along with it.
        assertEquals(1, polygonCalls.single().size)
        assertTrue(view.pendingMarkers.isEmpty())
    }
}
