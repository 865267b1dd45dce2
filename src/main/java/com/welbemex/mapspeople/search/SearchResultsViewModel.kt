/*
 * Runs location searches for a query text and an optional venue category, and turns the matches
 * into row view models on searchResults. Each searchFor cancels the previous search job, so only
 * the latest one can publish. queryText and venueFilter feed combinedState, which the binder uses
 * to decide on the no-results message.
 */
package com.welbemex.mapspeople.search

import androidx.lifecycle.ViewModel
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.map.data.MapDataConverter
import com.welbemex.mapspeople.map.data.MapItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Results are written to flows from coroutines on the injected scope, not viewModelScope, so their
 * lifetime follows that scope.
 */
class SearchResultsViewModel(
    private val coroutineScope: CoroutineScope,
    private val searchMapService: LocationSearcher,
    val searchCategoryRepository: SearchUseCase,
    private val mapItemCreator: MapDataConverter,
    private val searchFunction: suspend (String?, List<String?>) -> LocationSearcher.SearchCriteria,
    private val itemBuilder: (MapItem.Location, () -> Unit) -> LocationSearchResultViewModel,
    private val onSelectLocationSearchResult: (MPLocation) -> Unit
) : ViewModel() {

    val categoryFilters = MutableStateFlow(emptyList<CategoryViewModel>())

    val searchResults = MutableStateFlow<List<LocationSearchResultViewModel>>(emptyList())

    /**
     * Set by searchFor before its search starts, so combinedState changes right away, even if the
     * search later finds nothing.
     */
    val queryText = MutableStateFlow<String?>(null)

    /**
     * Read when each search coroutine starts, so a change applies from the next searchFor.
     */
    val venueFilter = MutableStateFlow<SearchCategory?>(null)

    /**
     * True while a query text or a venue filter is set, even an empty or blank text, so the UI can
     * tell "nothing searched" from "no matches".
     */
    val combinedState = combine(queryText, venueFilter) { text, venue ->
        text != null || venue != null
    }

    init {
        // Inside launch, this is the coroutine scope, hence the labelled this for the view model.
        coroutineScope.launch {
            // Category filters stay empty until this load finishes.
            SearchItemsLoader(this@SearchResultsViewModel).load()
        }
    }

    private var searchJob: Job? = null

    /**
     * Example: a blank text with no venue makes query null, so results clear while queryText is
     * non-null and the no-results message shows.
     */
    fun searchFor(text: String?) {
        queryText.value = text

        // Cancelling first keeps a slow earlier search from overwriting the results of this one.
        searchJob?.cancel()
        searchJob = coroutineScope.launch {
            // A selected venue becomes a one-element id list; with no venue this stays null.
            val venueLocation = venueFilter.value?.let { listOf(it.categoryKey) }
            // Only search when there is a query text or a selected category
            val query = if (!text.isNullOrBlank() || !venueLocation.orEmpty().isNullOrEmpty()) {
                searchFunction(text, venueLocation.orEmpty())
            } else {
                null
            }

            // A failed search gives an empty list, the same as no query, so old results are
            // cleared.
            val results = query
                ?.let { searchMapService.search(it) }
                ?.let { result ->
                    if (result is LocationSearcher.SearchResult.SearchSuccess) result.results else null
                }
                .orEmpty()

            // Throws CancellationException if this job was cancelled while the search ran, so a
            // superseded search never writes results.
            ensureActive()
            mapLocations(results)
        }
    }

    fun deselectAll() {
        // Locks on the flow object so two calls never interleave over the same list.
        synchronized(categoryFilters) {
            categoryFilters.value.forEach {
                // Only each category's selected flag changes; the filter list itself stays as it
                // was.
                it.selected.update { false }
            }
        }
    }

    private suspend fun mapLocations(results: List<MPLocation>) {
        // Retries until no other write landed between reading and setting searchResults; the new
        // list replaces the old one whatever it held.
        while (true) {
            val oldValue = searchResults.value
            // The list is rebuilt on every retry, calling mapItemCreator and itemBuilder again for
            // each location.
            val newValue = results.map { location ->
                val data = mapItemCreator.buildLocationData(location)
                // Each item keeps its own location, so selecting it reports that location.
                itemBuilder(data) { onSelectLocationSearchResult(location) }
            }
            // Succeeds only when the flow still holds a value equal to oldValue.
            if (searchResults.compareAndSet(oldValue, newValue)) {
                return
            }
        }
    }
}
