/*
 * Builds search criteria from optional text and category keys, dropping any null keys.
 */
package com.welbemex.mapspeople.search

class SearchCriteriaCreator(private val venueIdProvider: VenueIdProvider) {

    suspend fun createCriteria(query:String?, categories: List<String?>): LocationSearcher.SearchCriteria {
        val venueId = venueIdProvider.resolveVenueId()
        // With a venue id, that venue is the only parent and the search goes to depth 3. Without
        // one, both parents and depth stay null.
        return LocationSearcher.SearchCriteria(
            queryText = query,
            parents = venueId?.let { listOf(it) },
            categoryKeys = categories.filterNotNull(),
            depth = venueId?.let { 3 }
        )
    }
}
