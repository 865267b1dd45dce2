/*
 * Binds a RouteDirectionsViewModel to its inflated layout and checks two things: the leg pager has
 * one page per leg, and a page lists its leg's steps. The binder factory comes from Koin after the
 * search module loads. The binders for leg sections and maneuvers are registered by hand, because
 * the pager's adapter picks binders by view model class. The page is created and bound directly
 * and its inner RecyclerView is measured and laid out, since Robolectric does not lay views out on
 * its own.
 */
package com.welbemex.mapspeople.map.routing

import adapters.MultiAdapter
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.BinderFactory
import com.quadarix.core.MPRoute
import com.quadarix.core.MPRouteCoordinate
import com.quadarix.core.MPRouteLeg
import com.quadarix.core.MPRouteProperty
import com.quadarix.core.MPRouteStep
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpRouteDirectionsViewModelBinding
import com.welbemex.mapspeople.search.searchModule
import dependencies.DependencyLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class RouteDirectionsPagesTest {
    /**
     * Every step gets the same maneuver and one coordinate, so only the instruction texts tell the
     * steps apart.
     */
    private fun leg(vararg instructions: String) = MPRouteLeg().apply {
        setDistance(MPRouteProperty(100f, "100 m", null))
        setDuration(MPRouteProperty(60f, "1 min", null))
        steps.addAll(instructions.map { text ->
            MPRouteStep().apply {
                htmlInstructions = text
                setManeuver("straight")
                geometry = listOf(MPRouteCoordinate(55.0, 12.0, 0.0))
            }
        })
    }

    @Test
    fun eachLegIsAPageThatListsItsSteps() {
        // As the map module's start and its screen do: the list adapters' module, the binders.
        DependencyLoader.loadModules(searchModule)
        val registry = GlobalContext.get().get<BinderFactory>()
        // Keys are view model classes, and each value builds a new binder when called.
        registry.binders[RouteStopsViewModel::class.java] = { RouteLegDirectionsViewBinder() }
        registry.binders[ManeuverViewModel::class.java] = { ManeuverBinder() }
        // An AppCompat theme is needed for the layout's widgets to inflate.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
        )
        val resources = ResourceProvider(context.resources)
        val route = MPRoute(listOf(leg("Go straight", "Turn left"), leg("Walk on")))
        // "Lobby" is the start's name and "Room 12" the destination's, which the final arrival
        // entry names.
        val viewModel = RouteDirectionsViewModel("Lobby", "Room 12", RoutePlanner.RouteResult.Success(route),
            ManeuverFormatter(resources), null, resources)
        val binding = MpRouteDirectionsViewModelBinding.inflate(LayoutInflater.from(context))
        // The scope runs on the main dispatcher, so the binder's collectors run when the main
        // looper is idled. It is cancelled at the end.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        RouteDirectionsViewBinder().bind(scope, binding, viewModel)
        // Idling runs the collectors that fill the leg pager's adapter.
        shadowOf(Looper.getMainLooper()).idle()

        val pages = binding.routeLegPager.adapter as MultiAdapter<*>
        assertEquals(2, pages.itemCount)
        // The parent given is the ViewPager2's inner RecyclerView, its first child. Item 1 is the
        // second leg.
        val page = pages.createViewHolder(binding.routeLegPager.getChildAt(0) as RecyclerView, pages.getItemViewType(1))
        pages.bindViewHolder(page, 1)
        val steps = page.itemView as RecyclerView
        // An exact 1000 by 2000 measure and layout make the list create its rows, so childCount
        // reflects the bound steps.
        steps.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        steps.layout(0, 0, 1000, 2000)

        // The second leg's one step, "Walk on", is followed by the arrival entry naming the
        // destination, because it is the last leg.
        assertEquals(listOf("Walk on", "Arrive at Room 12"), (0 until steps.childCount).map {
            steps.getChildAt(it).findViewById<TextView>(R.id.maneuver_description).text.toString()
        })
        scope.cancel()
    }
}
