/*
 * Holds the search query and a lazily created results view model. Every query value, starting with
 * the initial null, is passed to searchFor in viewModelScope. Locations chosen in the results go
 * out through onSelectLocation.
 */
package com.welbemex.mapspeople.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.core.MPLocation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SearchViewModel(
    private val createSearchResultsViewModel: ((MPLocation) -> Unit) -> SearchResultsViewModel,
    private val onSelectLocation: (MPLocation) -> Unit,
) : ViewModel() {
    /**
     * The results model receives selectLocation as its callback and is built on first access, at
     * the latest when the query collector first runs.
     */
    val searchModel: Lazy<SearchResultsViewModel> = lazy { createSearchResultsViewModel(::selectLocation) }
    val query = MutableStateFlow<String?>(null).also { query ->
        @Suppress("OPT_IN_USAGE")
        query
            .onEach { searchModel.value.searchFor(it) }
            .launchIn(viewModelScope)
    }

    private fun selectLocation(location: MPLocation) {
        onSelectLocation(location)
    }
}
