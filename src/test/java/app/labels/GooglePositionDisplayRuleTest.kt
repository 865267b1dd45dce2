/*
 * Feeds a display rule into PositionPresenter and catches the options it prepares for the map. The
 * rule's getIconAsync only stores the listener, so the options can be read before any icon is
 * delivered.
 */
package app.labels

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPPoint
import com.quadarix.core.MPPositionResult
import com.quadarix.core.OnResultAndDataReadyListener
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Google position presenter styles the position circle from its display rule, and with a
 * visible icon leaves adding the marker and circle to the icon callback (no live map is touched).
 */
@RunWith(RobolectricTestRunner::class)
class GooglePositionDisplayRuleTest {

    @Test
    fun displayRuleGivesTheCircleStyleAndTheIconCallbackGetsBothOptions() {
        // Every call on this map delegate throws, so any direct map call during the update fails
        // the test.
        val noLiveMap = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, m, _ ->
            throw AssertionError("the live map was called: ${m.name}")
        } as IGoogleMapDelegate
        var pending: SnapshotCallbackAdapter? = null
        // The icon is never delivered; pending keeps the SnapshotCallbackAdapter so its prepared
        // options can be inspected.
        val rule = object : MPDisplayRule("position") {
            override fun getIconAsync(listener: OnResultAndDataReadyListener<Bitmap>) {
                pending = listener as SnapshotCallbackAdapter
            }
        }
        rule.setIconVisible(true)
        rule.setPolygonStrokeColor("#FF0000")
        rule.setPolygonStrokeOpacity(0.5f)
        rule.setPolygonFillColor("#00FF00")
        rule.setPolygonFillOpacity(1f)
        rule.setPolygonStrokeWidth(2f)
        val presenter = PositionPresenter(GoogleMap(noLiveMap))

        presenter.updateDisplayRule(rule)
        // The position 55, 12 with accuracy 8 gives a circle of radius 8 metres centred on the
        // marker's point.
        presenter.update(MPPositionResult(MPPoint(55.0, 12.0), 8f), true, 1f)

        val circle = pending!!.overlayCallback as CircleOptions
        // Stroke #FF0000 at opacity 0.5 gets alpha 0x80 (0.5 × 255 = 127.5, which rounds to 128),
        // giving 0x80FF0000; fill opacity 1 keeps alpha 0xFF.
        assertEquals(0x80FF0000.toInt(), circle.strokeColor)
        assertEquals(0xFF00FF00.toInt(), circle.fillColor)
        assertEquals(2f, circle.strokeWidth, 0f)
        assertEquals(8.0, circle.radius, 0.0)
        val marker = pending!!.snapshotter as MarkerOptions
        assertEquals(55.0, marker.position.latitude, 1e-9)
        // No marker exists yet, because adding it waits for the icon callback.
        assertNull(presenter.marker)
    }
}
