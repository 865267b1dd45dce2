/*
 * Registers a destroy callback on a MapView through handleOnDestroyed and counts its calls across
 * stop and destroy.
 */
package com.quadarix.mapbox

import androidx.test.core.app.ApplicationProvider
import com.mapbox.maps.MapView
import com.quadarix.mapbox.internal.handleOnDestroyed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map adapter drops its map references when the map view is destroyed, and only then. */
@RunWith(RobolectricTestRunner::class)
class MapboxLifecycleTest {

    @Test
    fun cleanupRunsOnDestroyOnly() {
        val view = MapView(ApplicationProvider.getApplicationContext())
        var cleared = 0
        handleOnDestroyed(view) { cleared++ }

        // Stopping is not destroying, so the count stays at zero until onDestroy, which raises it
        // to exactly one.
        view.onStop()
        assertEquals(0, cleared)
        view.onDestroy()
        assertEquals(1, cleared)
    }
}
