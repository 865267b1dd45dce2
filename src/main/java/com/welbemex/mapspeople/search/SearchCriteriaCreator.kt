package com.welbemex.mapspeople.search

import app.util.MiscUtil

class SearchCriteriaCreator(private val venueIdProvider: VenueIdProvider) {

    /**
     * Without a venue id, neither a venue filter nor a relations depth is set; with one, the depth
     * is 3.
     */
    suspend fun createCriteria(query:String?, categories: List<String?>): LocationSearcher.SearchCriteria {
        val venueId = venueIdProvider.resolveVenueId()
        return LocationSearcher.SearchCriteria(
            queryText = query,
            parents = venueId?.let(MiscUtil::singletonList2),
            categoryKeys = categories.filterNotNull(),
            depth = venueId?.let { 3 }
        )
    }
}
