/*
 * Reports a failed map-control creation to MapControlReadyHandler and checks the MapComponents
 * state. The state must be an error holding that same MIError, and the ready job must stay
 * incomplete.
 */
package com.welbemex.mapspeople.map

import androidx.test.core.app.ApplicationProvider
import com.quadarix.core.errors.MIError
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.map.abstraction.MapController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapControlReadyHandlerTest {
    /**
     * A MapController that does nothing and has no bounds, so no map work can affect the result.
     */
    private val noMap = object : MapController {
        override fun animateTo(target: MPLatLng, zoom: Float) = Unit
        override fun getBounds(): MPLatLngBounds? = null
        override fun setBounds(bounds: MPLatLngBounds) = Unit
        override fun setCenter(center: MPLatLng) = Unit
        override fun clear() = Unit
    }

    /** A MapControl that the SDK could not create is reported, and the map never counts as ready. */
    @Test
    fun failedMapControlIsReportedAndTheMapStaysNotReady() {
        // The last provider throws if it is ever called, and the second returns null.
        val controller = MapComponents(ApplicationProvider.getApplicationContext(), "key", { null }, { error("not read") })
        val error = MIError(20, "no map")

        // With Unconfined, the handler's coroutines start inside this call, and the checks right
        // after rely on that.
        MapControlReadyHandler(CoroutineScope(Dispatchers.Unconfined), controller, noMap).onMapControlReady(null, error)

        assertEquals(MapComponents.MapInitState.Error(error), controller.stateFlow.value)
        // Anything waiting on the job to learn that the map is ready keeps waiting.
        assertFalse(controller.job.isCompleted)
    }
}
