/*
 * A fun interface, so the receiver can be given as a lambda.
 */
package app.viewbinding

import com.welbemex.mapspeople.map.routing.RoutePlanner

/** Receives the route request that the route planning screen asks for. */
fun interface RouteRequestCallback {
    fun invoke(request: RoutePlanner.RouteRequest)
}
