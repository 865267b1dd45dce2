/*
 * Checks that RouteRequestAction asks for a route only when both ends are set, and that it passes
 * the ends in their current order along with the avoid-stairs choice. The request lambda given to
 * RoutePlanningViewModel records each request instead of routing.
 */
package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPLocation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutePlanningRequestTest {
    @Suppress("UNCHECKED_CAST")
    private fun action(action: Any) = action as suspend (Unit) -> Unit

    @Test
    fun theRouteIsAskedOnlyWithBothEndsInTheirSwappedOrderAndWithTheStairsChoice() = runBlocking {
        val lobby = MPLocation.Builder("lobby").setName("Lobby").build()
        val room = MPLocation.Builder("room").setName("Room 12").build()
        val requests = mutableListOf<RoutePlanner.RouteRequest>()
        val viewModel = RoutePlanningViewModel(room, { error("no search here") }, false) { requests += it }

        // Only the location given to the view model is set here, so no request is recorded.
        action(RouteRequestAction(viewModel, null))(Unit)
        assertTrue(requests.isEmpty())

        viewModel.fromLocation.value = lobby
        // After the swap, room comes first and lobby second, which is the order asserted in the
        // request.
        action(SwapLocationsAction(viewModel, null))(Unit)
        viewModel.isAvoidStairs.value = true
        action(RouteRequestAction(viewModel, null))(Unit)

        assertEquals(listOf(room, lobby), requests.single().locations)
        assertTrue(requests.single().isAvoidStairs)
    }
}
