package com.welbemex.mapspeople.map.routing

import android.widget.EditText
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding
import kotlinx.coroutines.CoroutineScope
import viewbinding.MapConfig
import app.binding.ViewModelBinding
import viewbinding.bindChecked
import app.binding.bindEditText
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLatest
import viewbinding.textChanges

class RoutePlanningBinder : ViewModelBinding<MpRoutePlanningViewModelBinding, RoutePlanningViewModel> {

    // Looked up from the component's own scope when it has one, else from the root scope
    private val registry: MapConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if ((this as Any) is U7.b_2) {
            (this as U7.b_2).g().a(MapConfig::class, null)
        } else {
            (U7.a_2.a_3.a().a as d8.b_2).b.a(MapConfig::class, null)
        }
    }

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpRoutePlanningViewModelBinding,
        viewModel: RoutePlanningViewModel
    ) {
        binding.swapLocationsButton.clicks().collectIn(coroutineScope, SwapLocationsAction(viewModel, null))

        // The field is filled from the current value before bindEditText, so the first text shown
        // matches the view model and the search icon state is computed from that same value.
        binding.startSearchField.run {
            setText(viewModel.fromName.value)
            bindSearchIcon(this, binding, viewModel.fromName.value)
            bindEditText(coroutineScope, viewModel.fromName)
            textChanges()
                .collectIn(coroutineScope, AvoidStairsAction(viewModel, null))
            // Later changes to fromName are pushed back into the field and its icon, keeping the
            // text and the view model in sync both ways.
            viewModel.fromName.observeLatest(
                coroutineScope, EditTextQuerySyncCoroutine(this, binding, null)
            )
        }

        // Mirrors the start field, but for the destination name and its own sync coroutine.
        binding.endSearchField.run {
            setText(viewModel.toName.value)
            bindSearchIcon(this, binding, viewModel.toName.value)
            bindEditText(coroutineScope, viewModel.toName)
            textChanges()
                .collectIn(coroutineScope, AvoidElevatorsAction(viewModel, null))
            viewModel.toName.observeLatest(
                coroutineScope, EditTextQuerySyncCoroutineAlt(this, binding, null)
            )
        }

        binding.allowStairsButton.bindChecked(coroutineScope, viewModel.isAvoidStairs)

        binding.getDirectionsButton.run {
            // The button's visibility follows isRouting, updating on every new value.
            viewModel.isRouting.observeLatest(coroutineScope, ButtonVisibilityCoroutine(this, null))
            clicks().collectIn(coroutineScope, RouteRequestAction(viewModel, null))
        }

        // Only the latest search results are rendered; a newer emission cancels work on an older
        // one.
        viewModel.routeResult.searchResults.observeLatest(
            coroutineScope, SearchResultsCoroutine(binding, this, viewModel, null)
        )
    }
    
    companion object {
        /**
         * Shows the search icon only while the name is null or empty, so a filled field has no
         * leading drawable.
         */
        fun bindSearchIcon(textView: EditText, binding: MpRoutePlanningViewModelBinding, fromName: String?) {
            // The drawable is a bundled resource, so a null here is treated as a packaging error
            // and throws.
            val icon = binding.root.resources.getDrawable(R.drawable.search_white_24dp, null)!!
            val icon2 = if (fromName.isNullOrEmpty()) icon else null
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon2, null,null,null)
        }
    }
}
