/*
 * Resolves an external location id to a map location, and to its building or venue, by running
 * searches through the LocationSearcher and falling back to QuadaRixRepository lookups when a
 * search finds nothing. A search can be narrowed by first resolving a parent venue or building and
 * passing its location id as the search parent. Every search result goes through
 * findLocationInResult, which keeps only entries whose external id exactly equals the queried
 * text. The building and venue methods throw IllegalArgumentException when the location they
 * settle on is of the wrong kind.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPBuilding
import com.quadarix.core.MPLocation
import com.quadarix.core.MPVenue
import com.welbemex.mapspeople.map.QuadaRixRepository
import app.map.isBuilding
import app.map.isVenue

class SearchLocationResolver(val searchMapService: LocationSearcher, private val quadaRixRepository: QuadaRixRepository) {
    /**
     * Takes a building whose external id matches, searched under the venue that parentVenueId
     * finds, or else the location the repository holds for that id; if that location is not a
     * building, the call throws instead of returning null.
     */
    suspend fun findBuildingForLocation(externalLocationId: String, parentVenueId: String?): BuildingAndLocation? {
        val location = findLocationByExternalId(externalLocationId, parentVenueId)
            ?: quadaRixRepository.getLocationById(externalLocationId)
        if (location != null) {
            if (!location.isBuilding()) throw IllegalArgumentException()
            val locationId = location.locationId
            // The building is fetched by the location's own id first and by the external id
            // second, so null comes back only when both lookups miss.
            val building = quadaRixRepository.getBuildingById(locationId)
                ?: quadaRixRepository.getBuildingById(externalLocationId)
            return if (building != null) BuildingAndLocation(building, location) else null
        }
        return null
    }

    suspend fun resolveLocation(externalLocationId: String, parentVenueId: String?): MPBuilding? {
        val buildingForLocation = findBuildingForLocation(externalLocationId, parentVenueId)
        // An exception from findBuildingForLocation propagates; only a null pair falls back to a
        // direct repository lookup by the external id.
        return buildingForLocation?.building ?: quadaRixRepository.getBuildingById(externalLocationId)
    }

    suspend fun findVenueForLocation(externalLocationId: String): VenueAndLocation? {
        // Unlike the building path, the venue search has no parent scope: the first venue in the
        // unscoped results whose external id matches is taken.
        val location = findLocationInResult(searchRemote(externalLocationId), externalLocationId) { it.isVenue() }
            ?: quadaRixRepository.getLocationById(externalLocationId)
        if (location != null) {
            if (!location.isVenue()) throw IllegalArgumentException()
            val locationId = location.locationId
            val venue = quadaRixRepository.getVenueById(locationId)
                ?: quadaRixRepository.getVenueById(externalLocationId)
            return if (venue != null) VenueAndLocation(venue, location) else null
        }
        return null
    }

    suspend fun findVenue(externalLocationId: String): MPVenue? {
        val venueForLocation = findVenueForLocation(externalLocationId)
        return venueForLocation?.venue ?: quadaRixRepository.getVenueById(externalLocationId)
    }

    suspend fun findLocationWithFilter(externalLocationId: String, parentVenueId: String?, parentBuildingName: String?): MPLocation? {
        val location: MPLocation?
        location = if (parentVenueId != null) {
            searchLocation(externalLocationId, parentVenueId, parentBuildingName)
        } else if (parentBuildingName != null) {
            searchLocationByName(externalLocationId, parentBuildingName)
        } else {
            findLocationInResult(searchRemote(externalLocationId), externalLocationId) { !it.isVenue() && !it.isBuilding() }
        }

        return location ?: quadaRixRepository.getLocationById(externalLocationId)
    }

    suspend fun findLocationByExternalId(externalLocationId: String, venueSearchQuery: String?): MPLocation? {
        val venueId: String?
        venueId = if (venueSearchQuery != null) {
            val location = findLocationInResult(searchRemote(venueSearchQuery), venueSearchQuery) { it.isVenue() }
            location?.locationId
        } else {
            null
        }

        val searchCriteria = LocationSearcher.SearchCriteria(queryText = externalLocationId, depth = 0, parents = if (venueId != null) listOf(venueId) else null)
        val searchResult = searchMapService.search(searchCriteria)
        return findLocationInResult(searchResult, externalLocationId) { it.isBuilding() }
    }

    private suspend fun searchRemote(query: String?): LocationSearcher.SearchResult<MPLocation>? {
        val searchCriteria = LocationSearcher.SearchCriteria(queryText = query, depth = 0)
        return searchMapService.search(searchCriteria)
    }

    suspend fun searchLocation(externalLocationId: String, venueSearchQuery: String, buildingSearchQuery: String?): MPLocation? {
        // The arguments change roles here: venueSearchQuery is searched as a building external id,
        // under the venue matched by buildingSearchQuery.
        val masterLocation = findLocationByExternalId(venueSearchQuery, buildingSearchQuery)
        val locationId = masterLocation?.locationId
        if (locationId != null) {
            // The first exact external id match among that building's children is returned,
            // whatever its kind.
            val searchCriteria = LocationSearcher.SearchCriteria(queryText = externalLocationId, depth = 0, parents = listOf(locationId))
            val searchResult = searchMapService.search(searchCriteria)
            return searchResult?.let { findLocationInResult(it, externalLocationId, null) } ?: null
        }
        return null
    }

    private suspend fun searchLocationByName(externalLocationId: String, searchByName: String): MPLocation? {
        val remoteSearch = searchRemote(searchByName)
        val masterVenue = findLocationInResult(remoteSearch, searchByName) { it.isVenue() }
        val locationId = masterVenue?.locationId ?: return null
        // Depth 3 here, where every other search in this class uses 0, and any kind of location is
        // accepted.
        val criteria = LocationSearcher.SearchCriteria(queryText = externalLocationId, depth = 3, parents = listOf(locationId))
        val results = searchMapService.search(criteria)
        return results?.let { findLocationInResult(it, externalLocationId, null) }
    }

    companion object {
        // First result whose external id matches and that passes the optional predicate.
        fun findLocationInResult(searchResult: LocationSearcher.SearchResult<MPLocation>?, externalLocationId: String, predicate: ((MPLocation) -> Boolean)?): MPLocation? {
            when (searchResult) {
                is LocationSearcher.SearchResult.SearchSuccess -> searchResult.results.filter { it.externalId == externalLocationId }
                is LocationSearcher.SearchResult.SearchError -> emptyList()
                // A null search result yields no match, so callers that pass a nullable result get null.
                null -> emptyList()
            }.forEach { it: MPLocation -> if (predicate == null || predicate(it)) return it }
            // Reached when nothing matches, which includes an error result, a null result and an
            // empty list.
            return null
        }
    }
}
