/*
 * Shows route-planning search results. It hides the divider under the search field when the list
 * is empty, inflates the results layout into its container, and hands that binding to a nested
 * helper. The helper picks a binder by the runtime class of the search model.
 */
package com.welbemex.mapspeople.map.routing

import android.view.View
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding
import com.welbemex.mapspeople.databinding.MpSearchResultsViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.binding.BinderFactory
import com.welbemex.mapspeople.search.SearchResultsViewModel
import app.binding.ViewModelBinding
import app.binding.inflateBinding

class SearchResultsCoroutine(
    private val binding: MpRoutePlanningViewModelBinding,
    private val repository: RoutePlanningBinder,
    private val viewModel: RoutePlanningViewModel
) {
    suspend operator fun invoke(results: List<*>) {
        binding.dividerBelowSearch.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE

        // The !! throws if inflateBinding returns null.
        val searchBinding = binding.searchResultsContainer.inflateBinding(MpSearchResultsViewModelBinding::inflate)!!
        // coroutineScope makes this call wait until all work that the bind launches in that scope
        // has finished.
        coroutineScope { SearchResultsBindingCoroutine(repository, viewModel, searchBinding).invoke(this) }
    }

    private class SearchResultsBindingCoroutine(
        private val repository: RoutePlanningBinder,
        private val viewModel: RoutePlanningViewModel,
        private val binding: MpSearchResultsViewModelBinding
    ) {
        @Suppress("UNCHECKED_CAST")
        suspend operator fun invoke(scope: CoroutineScope) {
            val registry: BinderFactory by repository.lazyRegistry
            val searchModel = viewModel.getSearchModel()
            // The lookup uses the exact class, so a subclass of a registered search model type
            // finds no entry and reaches the throw below.
            val modelFactory = registry.binders[searchModel::class.java]
                ?: throw Exception("Unhandled ViewModel type: ${searchModel::class.java}, actual ViewModel: $searchModel")
            (modelFactory() as ViewModelBinding<MpSearchResultsViewModelBinding, SearchResultsViewModel>).bind(scope, binding, viewModel.getSearchModel())
        }
    }
}
