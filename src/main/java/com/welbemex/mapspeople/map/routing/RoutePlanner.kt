/*
 * Keeps the application context and declares the routing data types: a request pairs locations
 * with an avoid-stairs flag, and a result is either a route or an error.
 */
package com.welbemex.mapspeople.map.routing

import android.content.Context
import com.quadarix.core.MPLocation
import com.quadarix.core.MPRoute
import com.quadarix.core.errors.MIError
import com.welbemex.mapspeople.map.data.MapItem

/** A service to get routes between MapItems using QuadaRix. */
class RoutePlanner(context: Context) {
    val appContext: Context = context.applicationContext

    data class RouteRequest(
        val locations: List<MPLocation>,
        val isAvoidStairs: Boolean
    )

    /**
     * Sealed, so a when over RouteResult covers Success and Error without an else.
     */
    sealed class RouteResult {
        class Success(val route: MPRoute) : RouteResult()
        class Error(val error: MIError) : RouteResult()
    }
}
