/*
 * Fills one leg's stop list. It resolves a MultiAdapter of ManeuverViewModel from the global Koin
 * context, using the binding's coroutine scope, attaches it to the root view through
 * updateAdapter, and submits the view model's stops.
 */
package com.welbemex.mapspeople.map.routing

import adapters.MultiAdapter
import adapters.updateAdapter
import androidx.lifecycle.ViewModel
import app.binding.ViewModelBinding
import com.welbemex.mapspeople.databinding.MpRouteLegDirectionsViewModelBinding
import kotlinx.coroutines.CoroutineScope
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class RouteLegDirectionsViewBinder: ViewModelBinding<MpRouteLegDirectionsViewModelBinding, ViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: MpRouteLegDirectionsViewModelBinding, viewModel: ViewModel) {
        // The cast throws if any other ViewModel type is passed.
        val viewModel = viewModel as RouteStopsViewModel

        val adapter = get<MultiAdapter<ManeuverViewModel>> { parametersOf(coroutineScope) }
        val multiAdapter = adapter

        binding.root.updateAdapter(multiAdapter)
        multiAdapter.submitList(viewModel.stops)
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
