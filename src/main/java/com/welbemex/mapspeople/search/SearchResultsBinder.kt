/*
 * Connects the search results view model to its screen. Two list adapters come from Koin with the
 * binding's coroutine scope. Category filters feed a horizontal list, while results and the
 * active-search flag drive the result list, a divider and the no-results message. All collecting
 * runs in the given scope, so it ends when that scope is cancelled.
 */
package com.welbemex.mapspeople.search

import adapter.BindingListAdapter
import adapters.updateAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.welbemex.mapspeople.databinding.MpLocationSearchResultItemViewModelBinding
import com.welbemex.mapspeople.databinding.MpSearchCategoryViewModelBinding
import com.welbemex.mapspeople.databinding.MpSearchResultsViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import app.binding.ViewModelBinding
import app.binding.collectIn
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class SearchResultsBinder : ViewModelBinding<MpSearchResultsViewModelBinding, SearchResultsViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpSearchResultsViewModelBinding,
        viewModel: SearchResultsViewModel
    ) {
        // Typed, so that the reference picks the three-argument inflate.
        val inflateCategory: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding = MpSearchCategoryViewModelBinding::inflate
        // Resolved through getKoin below, with the scope and the row inflater as the factory's
        // parameters.
        val categoryAdapter: BindingListAdapter = get {
            parametersOf(coroutineScope, inflateCategory)
        }
        // Each new filter list replaces the adapter contents.
        viewModel.categoryFilters.collectIn(coroutineScope) { categoryAdapter.submit(it) }
        binding.searchResultCategories.also { recycler ->
            recycler.updateAdapter(categoryAdapter)
            // Horizontal and not reversed, so categories appear in list order from the start edge.
            recycler.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        }

        // The same typing as for categories, here for the result rows.
        val inflateLocation: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding = MpLocationSearchResultItemViewModelBinding::inflate
        val locationsAdapter: BindingListAdapter = get {
            parametersOf(coroutineScope, inflateLocation)
        }
        // Pairing results with the active state lets both views update together when either
        // changes.
        viewModel.searchResults
            .combine(viewModel.combinedState) { results, active -> results to active }
            .collectIn(coroutineScope) { (results, hasActiveFilters) ->
                binding.dividerBelowSearchCategories.isVisible =
                    results.isNotEmpty() || hasActiveFilters
                // The empty message appears only when something was searched or filtered and
                // nothing matched.
                binding.searchResultNoResultsMessage.isVisible =
                    results.isEmpty() && hasActiveFilters
                // Example: two results and no active query give a visible divider and a hidden
                // message; zero results with a blank query give both visible.
                locationsAdapter.submit(results)
                // Jumps back to the top, so a new result list starts from its first item.
                binding.searchResultLocations.scrollToPosition(0)
            }
        // Animations are off, so whole-list replacements show at once.
        binding.searchResultLocations.also { recycler ->
            recycler.itemAnimator = null
            recycler.updateAdapter(locationsAdapter)
        }
    }

    /**
     * Koin's get above resolves through this global instance, so Koin must be started before bind
     * runs.
     */
    override fun getKoin(): Koin = GlobalContext.get()

}
