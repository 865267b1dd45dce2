/*
 * Binds the route directions screen: a title and subtitle built from the end and start names, one
 * line combining time and distance, previous and next leg buttons, and a pager of leg sections.
 * Clicks on the leg buttons call PreviousLegUpdate and NextLegUpdate. The view model's isFirstLeg,
 * isLastLeg and currentLegIndex flows drive which buttons are enabled and which page is shown. All
 * collectors run in the supplied coroutine scope.
 */
package com.welbemex.mapspeople.map.routing

import adapters.MultiAdapter
import android.view.View
import androidx.lifecycle.ViewModel
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLatest
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.databinding.MpRouteDirectionsViewModelBinding
import java.time.Duration
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class RouteDirectionsViewBinder: ViewModelBinding<MpRouteDirectionsViewModelBinding, ViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: MpRouteDirectionsViewModelBinding, viewModel: ViewModel) {
        // The cast throws ClassCastException if the binder receives any other ViewModel type.
        val viewModel = viewModel as RouteDirectionsViewModel

        // The RouteAction is cast to a suspend Unit consumer so it can collect close button clicks
        // directly.
        @Suppress("UNCHECKED_CAST")
        binding.closeButton.clicks().collectIn(coroutineScope, RouteAction(viewModel, null) as suspend (Unit) -> Unit)

        // Headers
        binding.title.text = binding.root.context.getString(
            RouteStrings.route_directions_title_format,
            viewModel.endName,
        )
        binding.subtitle.text = binding.root.context.getString(
            RouteStrings.route_directions_subtitle_format,
            viewModel.startName,
        )
        with (binding.distance) {
            val durationSeconds = (viewModel.route.duration).toLong()
            val distanceMeters = (viewModel.route.distance)
            val st = viewModel.resourceProvider
            // Converts meters to feet, then miles. For example, 1000 m gives 3280.84 ft and about
            // 0.62 mi, so the short format shows 3281 feet.
            val distanceFeet = distanceMeters * 3.28084
            val distanceMiles = distanceFeet / 5280

            val duration = Duration.ofSeconds(durationSeconds)
            val hours = duration.toHours()
            // This is total minutes, not the remainder. For example, 5400 s gives hours 1 and
            // minutes 90, shown as 1:30 after the modulo.
            val minutes = duration.toMinutes()

            val mins = if (hours >= 1) st.getString(RouteStrings.route_display_long_time_remaining_format, "%d:%02d".format(hours, minutes % 60))
            else st.getString(RouteStrings.route_display_short_time_remaining_format, minutes)

            val dist = if (distanceMiles >= 1) st.getString(RouteStrings.route_display_long_distance_remaining_format, "%.1f".format(distanceMiles))
            else st.getString(RouteStrings.route_display_short_distance_remaining_format, distanceFeet.roundToInt())

            text = "$mins $dist"
        }


        // Next and Previous
        val multiLegRoute = viewModel.hasMultipleLegs

        with(binding.previousRouteLegButton) {
            clicks().collectIn(
                coroutineScope = coroutineScope,
            ) { PreviousLegUpdate(viewModel)() }

            // Leg navigation is hidden on routes with a single leg.
            visibility = if (multiLegRoute) View.VISIBLE else View.GONE
            // Disabled while on the first leg. The next button does the same for the last leg.
            viewModel.isFirstLeg.observeLatest(coroutineScope) { isFirstLeg -> isEnabled = !isFirstLeg }
        }

        with(binding.nextRouteLegButton) {
            clicks().collectIn(
                coroutineScope = coroutineScope,
            ) { NextLegUpdate(viewModel)() }

            visibility = if (multiLegRoute) View.VISIBLE else View.GONE
            viewModel.isLastLeg.observeLatest(coroutineScope) { isLastLeg -> isEnabled = !isLastLeg }
        }

        // Pager
        with(binding.routeLegPager) {
            // Resolved from the global Koin context, with this scope passed as a parameter.
            val legAdapter = get<MultiAdapter<RouteStopsViewModel>> { parametersOf(coroutineScope) }

            // Release the scope held by the previous adapter before replacing it
            (adapter as? MultiAdapter<*>)?.coroutineScope?.cancel()
            adapter = legAdapter

            // Swiping is off, so pages change only through currentLegIndex updates.
            isUserInputEnabled = false
            legAdapter.submitList(viewModel.legSections)
            viewModel.currentLegIndex.observeLatest(coroutineScope, PagerPageSync(this)::invoke)
        }
    }
    override fun getKoin(): Koin = GlobalContext.get()
}
