/*
 * No-argument callback that switches on id to act on its single untyped argument. The side-effect
 * branches return Unit, and the others return the object they build. Each branch casts one to a
 * specific type, so a mismatched id and argument fails with ClassCastException.
 */
package app.tasks

import app.dependencies.DependencyProvider
import app.location.BestServiceLocationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welbemex.mapspeople.dependencies.AppDependencies
import com.welbemex.mapspeople.map.routing.LegDirectionsBindingInflater
import com.welbemex.mapspeople.map.routing.RouteStopsViewModel
import welbemex.tordelor.application.TordelorApplication

class MultiAction(
    private val one: Any?,
    private val id: Int,
) : () -> Any? {
    override operator fun invoke(): Any? {
        when (id) {
            0 -> {
                val p = one as Connection
                // Cancels the connection's in-flight call; the !! throws NullPointerException when
                // call is null.
                p.call!!.cancel()
                return Unit
            }
            1 -> {
                val p = one as BottomNavigationView
                // Passing null removes the item-selection listener from the view.
                p.setOnItemSelectedListener(/* listener = */ null)
                return Unit
            }
            2 -> {
                val p = one as AppDependencies
                // Builds a location provider from the dependencies' application context, the
                // application's activity lifecycle monitor and the favorites flow taken from the
                // service registry.
                val location = BestServiceLocationProvider(
                    applicationContext = p.appContext,
                    executionProvider = TordelorApplication.instance.activityLifecycleMonitor,
                    serviceCatalog = (p.serviceRegistry.value as DependencyProvider)
                        .getFavoritesFlow(),
                )
                return location
            }
            else -> {
                // Any other id passes one, together with the route leg directions layout,
                // RouteStopsViewModel and LegDirectionsBindingInflater, through the calls below
                // and returns their result.
                val p = one as I5.E_2
                return D3.b_2.i(
                    p,
                    F7.h_2.l(
                        g7.b_2.a_2(
                            com.welbemex.mapspeople.R.layout.mp_route_leg_directions_view_model,
                            RouteStopsViewModel::class.java,
                            LegDirectionsBindingInflater
                        )
                    ),
                )
            }
        }
    }
}
