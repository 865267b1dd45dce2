package com.welbemex.mapspeople.map.data

import com.quadarix.core.MPBuilding
import com.quadarix.core.MPLocation
import com.quadarix.core.MPVenue
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.QuadaRixRepository
import com.welbemex.mapspeople.search.LocationSearcher
import com.welbemex.mapspeople.search.SearchLocationResolver
import com.welbemex.mapspeople.urlhandler.UrlRouteTable
import app.map.getField
import app.map.isBuilding
import app.map.isVenue
import util.nullIfBlank

/**
 * Converts raw MPLocation/MPBuilding/MPVenue objects into domain [MapItem] objects.
 *
 * It takes data from the SDK and produces the structured [MapItem] types. It also resolves
 * the building context for locations (which building a POI belongs to) and applies custom
 * property lookups.
 */
class MapDataConverter(
    private val quadaRixRepository: QuadaRixRepository,
    private val searchHelper: SearchLocationResolver,
    private val specialParamsRepository: UrlRouteTable,
) {
    /**
     * Build a [MapItem.Building] from a building and its corresponding display location.
     */
    suspend fun buildBuildingData(building: MPBuilding, location: MPLocation?): MapItem.Building {
        // The address splits on the literal two characters backslash-n, not a newline, so an
        // address with real line breaks stays a single line.
        return MapItem.Building(
            buildingId = building.id,
            locationId = location?.locationId,
            title = building.name,
            externalId = building.externalId,
            addressLines = building.address.split("\\n"),
            description = location?.description,
            iconUrl = location?.let { quadaRixRepository.getPoiTypeIcon(it) },
            imageUrl = location?.imageURL
        )
    }

    /**
     * Resolve the display location for a building by searching for a location with the same
     * external ID.
     */
    suspend fun resolveBuildingLocation(building: MPBuilding): MapItem.Building? {
        // Find the display location using the building's external id
        val externalId = building.externalId ?: return buildBuildingData(building, null)
        // The external id goes in the building-id slot with no venue scope, so the match relies on
        // the resolver accepting an external id there.
        val searchResult = searchHelper.findBuildingForLocation(externalId, null)
        return buildBuildingData(
            building = building,
            location = searchResult?.location
        )
    }

    /**
     * Build a [MapItem.Location] from an MPLocation, enriching it with the parent building's name
     * and any configured custom property value.
     */
    suspend fun buildLocationData(mpLocation: MPLocation): MapItem.Location {
        // Falls back to the raw type key when no translated name exists; null only when the
        // location has no type.
        val type = mpLocation.type?.let { type ->
            quadaRixRepository.getPoiTypeTranslatedName(type) ?: type
        }
        // Nullable result; the blank check below maps both a missing building and a blank name to
        // null.
        val building = quadaRixRepository.getBuildingByLocation(mpLocation)

        // Read the pre-configured custom field, if one is set
        val customPropertyValue = specialParamsRepository.navigator["custom_property_name"]?.let { customPropertyKey ->
            mpLocation.getField(customPropertyKey)?.value
        }

        // Each category key shows the name that the app config's main menu gives it.
        @Suppress("UNCHECKED_CAST")
        val categoryNames = (quadaRixRepository.getMainMenuInfo() as List<com.quadarix.core.MPMenuInfo>)
            .associate { it.categoryKey to it.name }
        // Empty categories become an empty list rather than null, so consumers need not
        // null-check.
        return MapItem.Location(
            locationId = mpLocation.locationId,
            externalId = mpLocation.externalId,
            title = mpLocation.name,
            type = type,
            buildingName = building?.name.nullIfBlank(),
            floorName = mpLocation.floorName.nullIfBlank(),
            categories = mpLocation.categories?.map { key -> categoryNames[key] ?: key } ?: emptyList(),
            description = mpLocation.description,
            iconUrl = quadaRixRepository.getPoiTypeIcon(mpLocation),
            imageUrl = mpLocation.imageURL,
            customPropertyValue = customPropertyValue
        )
    }

    /**
     * Title prefers a non-blank venueInfo name and otherwise uses the venue's own name.
     */
    suspend fun buildVenueData(venue: MPVenue): MapItem.Venue {
        // A venue without an external id skips the search, leaving locationId, description, icon
        // and image all null.
        val venueLocation = venue.externalId?.let { searchHelper.findVenueForLocation(externalLocationId = it) }?.location
        return MapItem.Venue(
            venueId = venue.id,
            locationId = venueLocation?.locationId,
            title = venue.venueInfo?.name.nullIfBlank() ?: venue.name,
            externalId = venue.externalId,
            description = venueLocation?.description,
            iconUrl = venueLocation?.let { quadaRixRepository.getPoiTypeIcon(it) },
            imageUrl = venueLocation?.imageURL
        )
    }

    /** Find a location by id, scoped by optional building and venue context. */
    suspend fun findLocationData(locationId: String, buildingId: String?, venueId: String?): MapItem.Location? {
        // Returns null when the filtered search finds no match, so no partial item is built.
        return searchHelper.findLocationWithFilter(locationId, buildingId, venueId)?.let {
            buildLocationData(it)
        }
    }

    /** The location whose custom property [name] holds [value], found as SearchResultSelector finds it. */
    suspend fun findCustomPropertyData(name: String, value: String): MapItem.Location? {
        val result = searchHelper.searchMapService.search(
            LocationSearcher.SearchCriteria(customProperty = LocationSearcher.SearchCriteria.CustomProperty(name, value))
        )
        return (result as? LocationSearcher.SearchResult.SearchSuccess)?.results
            ?.firstOrNull { it.getField(name)?.value == value }?.let { buildLocationData(it) }
    }

    suspend fun findBuildingData(buildingId: String, venueId: String?): MapItem.Building? {
        return searchHelper.findBuildingForLocation(buildingId, venueId)?.let {
            // The search result already carries its display location, so no second lookup by
            // external id is needed here.
            buildBuildingData(it.building!!, it.location)
        }
    }

    suspend fun fetchBuildingData(buildingId: String): MapItem.Building? {
        // Unlike findBuildingData, this goes through the repository and then needs a separate
        // search for the display location.
        return quadaRixRepository.getBuildingById(buildingId)?.let {
            resolveBuildingLocation(it)
        }
    }

    suspend fun fetchVenueData(venueId: String): MapItem.Venue? {
        return quadaRixRepository.getVenueById(venueId)?.let {
            buildVenueData(it)
        }
    }

    suspend fun findVenueData(venueId: String): MapItem.Venue? {
        return searchHelper.findVenue(venueId)?.let {
            buildVenueData(it)
        }
    }

    companion object {
        /**
         * Resolve a [MapItemSelectionConfig] into a [MapItem] by fetching the underlying SDK
         * object based on which identifier the config carries (location id, building id, or
         * venue id). Returns [MapItem.EmptyItem] if nothing can be resolved.
         */
        suspend fun MapDataConverter.resolveItem(id: MapItemSelectionConfig): MapItem {
            val location = id.location
            val item = if (location != null) {
                val locationId = location.locationId
                when {
                    // A location that is itself a building or venue is re-fetched by its
                    // locationId as a building or venue id, so the panel shows structure data
                    // rather than POI data.
                    location.isBuilding() -> fetchBuildingData(locationId)
                    location.isVenue() -> fetchVenueData(locationId)
                    else -> this.buildLocationData(location)
                }
            } else {
                // No location given: use the most specific identifier available
                val locationId = id.locationId
                val buildingId = id.buildingId
                val venueId = id.venueId
                // Order sets precedence: a location id wins even when building or venue ids are
                // also present; those are then only used to narrow the lookup.
                when {
                    locationId != null -> findLocationData(locationId = locationId, buildingId = buildingId, venueId = venueId)
                    buildingId != null -> findBuildingData(buildingId = buildingId, venueId = venueId)
                    // Last option: only venue id
                    id.customPropertyName != null && id.customPropertyValue != null ->
                        findCustomPropertyData(id.customPropertyName, id.customPropertyValue)
                    venueId != null -> findVenueData(venueId = venueId)
                    else -> null
                }
            }
            // Both branches can yield null (nothing found, or no identifier at all); every such
            // case collapses to the shared EMPTY instance, so callers always receive a non-null
            // MapItem.
            return item ?: MapItem.EmptyItem.EMPTY
        }
    }
}
