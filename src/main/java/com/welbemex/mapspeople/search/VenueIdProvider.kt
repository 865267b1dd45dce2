/*
 * Resolves the venue id by looking up the venue named in the navigator's venue_id entry, and
 * caches the first non-null result.
 */
package com.welbemex.mapspeople.search

import com.welbemex.mapspeople.urlhandler.UrlRouteTable

class VenueIdProvider(
    private val specialParamsRepository: UrlRouteTable,
    private val searchHelper: SearchLocationResolver
) {

    private var _cachedVenueId: String? = null

    suspend fun resolveVenueId(): String? {
        // A null result is not cached, so every later call repeats the lookup until one succeeds.
        return _cachedVenueId ?: fetchVenueId()?.also {
            _cachedVenueId = it
        }
    }

    private suspend fun fetchVenueId(): String? {
        return specialParamsRepository.navigator["venue_id"]
            ?.let { searchHelper.findVenue(it) }?.id
    }
}
