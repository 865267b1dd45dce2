/*
 * Wraps the QuadaRix static data getters so each lookup first runs the injected adapter and then
 * reads buildings, venues, solution, app config or a single location. Lookups by id, position or
 * type delegate to the collection getters, so a null collection short-circuits to null, and the
 * adapter runs once per collection fetched.
 */
package com.welbemex.mapspeople.map

import com.quadarix.core.MPAppConfig
import com.quadarix.core.MPBuilding
import com.quadarix.core.MPBuildingCollection
import com.quadarix.core.MPLocation
import com.quadarix.core.MPSolution
import com.quadarix.core.MPVenue
import com.quadarix.core.MPVenueCollection
import com.quadarix.core.QuadaRix
import com.quadarix.core.models.MPLatLng
import com.welbemex.mapspeople.dependencies.MapDetailsAdapter

/**
 * Every accessor invokes the data source before reading the QuadaRix static getters, so those
 * reads follow whatever it prepares.
 */
class QuadaRixRepository(
    private val dataSource: MapDetailsAdapter,
) {

    suspend fun getBuildings(): MPBuildingCollection? {
        dataSource()
        return QuadaRix.getBuildings()
    }

    suspend fun getBuildingAt(position: MPLatLng): MPBuilding? {
        return getBuildings()?.getBuilding(position)
    }

    suspend fun getBuildingByLocation(location: MPLocation): MPBuilding? {
        // When the location has no buildingName, null is returned without invoking the data
        // source. Otherwise that name is matched as an admin id.
        return location.buildingName?.let { getBuildings()?.getBuildingByAdminId(it) }
    }

    suspend fun getBuildingById(id: String): MPBuilding? {
        return getBuildings()?.getBuildingById(id)
    }

    suspend fun getVenues(): MPVenueCollection? {
        dataSource()
        return QuadaRix.getVenues()
    }

    suspend fun getVenueById(id: String): MPVenue? {
        return getVenues()?.getVenueById(id)
    }

    suspend fun getSolution(): MPSolution? {
        dataSource()
        return QuadaRix.getSolution()
    }

    suspend fun getAppConfig(): MPAppConfig? {
        dataSource()
        return QuadaRix.getAppConfig()
    }

    suspend fun getLocationById(id: String): MPLocation? {
        dataSource()
        return QuadaRix.getLocationById(id)
    }

    suspend fun getPoiTypeIcon(poi: MPLocation): String? {
        // Type names must match exactly here, unlike the case-insensitive match below. With
        // duplicate type names, the first in the list wins.
        return getSolution()?.types?.firstOrNull { it.name == poi.type }?.icon
    }

    suspend fun getPoiTypeTranslatedName(poiType: String): String? {
        return getSolution()?.types?.firstOrNull { poiType.equals(it.name, ignoreCase = true) }?.translatedName
    }

    suspend fun getMainMenuInfo(): Any {
        dataSource()
        // A null config or a missing menu entry yields an empty list, so callers never receive
        // null.
        return getAppConfig()?.getMenuInfo("mainmenu") ?: emptyList<Any>()
    }
}
