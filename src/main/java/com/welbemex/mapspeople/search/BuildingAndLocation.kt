/*
 * Pairs a location with its building, which may be absent.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPBuilding
import com.quadarix.core.MPLocation

data class BuildingAndLocation(
    val building: MPBuilding?,
    val location: MPLocation
)
