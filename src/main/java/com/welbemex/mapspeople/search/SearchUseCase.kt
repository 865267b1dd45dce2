/*
 * Returns the menu categories that have at least one location in the current venue. It fetches the
 * menu categories, searches locations by all their keys, and collects the categories of locations
 * in that venue. It then keeps the menu entries whose key is among them.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.map.QuadaRixRepository

class SearchUseCase(
    private val quadaRixRepository: QuadaRixRepository,
    private val searchMapService: LocationSearcher,
    private val searchCriteriaCreator: SearchCriteriaCreator,
    private val venueIdProvider: VenueIdProvider
) {

    suspend fun search(): List<SearchCategory> {
        // A failed menu fetch returns an empty list instead of an error.
        return when (val result = searchMapService.fetchMenuInfos()) {
            is LocationSearcher.SearchResult.SearchSuccess -> {
                filterResults(result.results)
            }
            is LocationSearcher.SearchResult.SearchError -> emptyList()
        }
    }

    private suspend fun filterResults(results: List<SearchCategory>): List<SearchCategory> {
        // Any search result other than success leaves the key set empty, so every category is
        // filtered out.
        val menuResults = searchMapService.search(searchCriteriaCreator.createCriteria(null,
            results.map { menuInfo -> menuInfo.categoryKey })).let { searchResult ->
            when (searchResult) {
                is LocationSearcher.SearchResult.SearchSuccess -> {
                    resolveAdministrativeIds(searchResult.results)
                }
                else -> emptyList()
            }
        }
        return results.filter { it.categoryKey in menuResults }
    }

    private suspend fun resolveAdministrativeIds(results: List<MPLocation>): Collection<String> {
        val administrativeId = venueIdProvider.resolveVenueId()
            ?.let { quadaRixRepository.getVenueById(it) }?.administrativeId
        // If no venue id resolves, administrativeId is null, and only locations whose venue is
        // also null match.
        return results.asSequence()
            .filter { it.venue == administrativeId }
            .flatMap { it.categories?.toSet() ?: emptySet() }
            .toSet()
    }
}
