/*
 * Checks that LocationSearcher searches near the centre of the visible bounds once the camera
 * comes to rest. The SDK's singleton is replaced through reflection with an instance that records
 * queries and answers with nothing, and the map controller reports fixed bounds. A camera idle
 * event sent through MapCameraListener gives the map location its centre, and the recorded query
 * is then inspected. The singleton is cleared after each test.
 */
package com.welbemex.mapspeople.search

import androidx.test.core.app.ApplicationProvider
import com.quadarix.core.MPFilter
import com.quadarix.core.MPQuery
import com.quadarix.core.OnLocationsReadyListener
import com.quadarix.core.QuadaRix
import com.quadarix.core.QuadaRixInternal
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.dependencies.AppDependencies
import com.welbemex.mapspeople.map.MapCameraListener
import com.welbemex.mapspeople.map.abstraction.MapController
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchNearMapCentreTest {
    /**
     * This is the SDK's private static instance field, made writable for the swap below.
     */
    private val sdkInstance = QuadaRix::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /**
     * Clearing the singleton keeps later tests from getting the recording instance.
     */
    @After
    fun dropSdk() = sdkInstance.set(null, null)

    /** Once the camera comes to rest, a location search is made near the centre of what the map shows. */
    @Test
    fun searchIsMadeNearTheCentreWhereTheCameraStopped() {
        val dependencies = AppDependencies(ApplicationProvider.getApplicationContext())
        // The SDK only records the query: what the searcher asks for is what is checked.
        val queries = mutableListOf<MPQuery>()
        sdkInstance.set(null, object : QuadaRixInternal() {
            override fun getLocationsAsync(query: MPQuery, filter: MPFilter, listener: OnLocationsReadyListener) {
                queries += query
                // Answering at once with no locations lets the search finish.
                listener.onLocationsReady(emptyList(), null)
            }
        })
        // The view state first: its lazy is not thread-safe, and the searcher's centre collector reads it on another thread.
        val viewState = dependencies.mapComponents.viewState.value
        // The searcher is created only after the view state, for the reason given just above.
        val searcher = dependencies.searchLazy.value as LocationSearcher
        dependencies.mapComponents.job.complete()
        viewState.modoMap = object : MapController {
            override fun animateTo(target: MPLatLng, zoom: Float) = Unit
            // Bounds from 55.0 to 55.2 and 12.0 to 12.4 have the centre 55.1, 12.2, which are the
            // values asserted at the end.
            override fun getBounds() = MPLatLngBounds(MPLatLng(55.0, 12.0), MPLatLng(55.2, 12.4))
            override fun setBounds(bounds: MPLatLngBounds) = Unit
            override fun setCenter(center: MPLatLng) = Unit
            override fun clear() = Unit
        }

        runBlocking {
            // 30 s bound both waits, so a centre that never arrives fails the test instead of
            // hanging it.
            withTimeout(30_000) {
                // The view state passes on only what comes after the search's collector starts.
                viewState.stateFlow.subscriptionCount.first { it > 0 }
                MapCameraListener(viewState).onCameraEvent(MPCameraEvent.IDLE)
                // Polls until the map location holds the centre worked out from the idle camera's
                // bounds.
                while (dependencies.mapLocationLazy.value.center == null) delay(20)
            }
            searcher.search(LocationSearcher.SearchCriteria(queryText = "coffee"))
        }

        // Exactly one query was made, and its near point is the map's centre.
        val near = queries.single().miQuery.near
        assertEquals(55.1, near.lat, 1e-9)
        assertEquals(12.2, near.lng, 1e-9)
    }
}
