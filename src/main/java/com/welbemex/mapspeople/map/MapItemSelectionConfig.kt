/*
 * Describes which map item to select and how two such descriptions compare. matches() checks
 * venue, building, location identity, custom property and the bottom-sheet flag, but not the zoom.
 * equals() adds the zoom on top of matches(), and hashCode() mixes those same fields, so equal
 * configs always hash equally.
 */
package com.welbemex.mapspeople.map

import com.quadarix.core.MPLocation

/**
 * Config for the newly selected item
 */
public class MapItemSelectionConfig(
    public val venueId: String? = null,
    public val buildingId: String? = null,
    public val locationId: String? = null,
    public val location: MPLocation? = null,
    public val customPropertyName: String? = null,
    public val customPropertyValue: String? = null,
    public val initialZoomLevel: Float? = null,
    public val isShowInBottomSheet: Boolean = true
) {
    /**
     * A null config never matches.
     */
    public fun matches(other: MapItemSelectionConfig?): Boolean {
        if (other == null) return false
        if (venueId != other.venueId) return false
        if (buildingId != other.buildingId) return false

        // A location counts by its explicit id, else by its location's externalId. A config with
        // locationId "A" matches one holding only a location whose externalId is "A", and two
        // configs that have neither are equal on this point.
        val thisId = locationId ?: location?.externalId
        val otherId = other.locationId ?: other.location?.externalId
        if (thisId != otherId) return false

        if (customPropertyName != other.customPropertyName) return false
        if (customPropertyValue != other.customPropertyValue) return false
        return isShowInBottomSheet == other.isShowInBottomSheet
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is required, so an instance of a subclass is never equal to this one.
        if (javaClass != other?.javaClass) return false

        other as MapItemSelectionConfig

        if (!matches(other)) return false
        if (initialZoomLevel != other.initialZoomLevel) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same id as matches()
        val locationId = locationId ?: location?.externalId
        var result = venueId?.hashCode() ?: 0
        result = 31 * result + (buildingId?.hashCode() ?: 0)
        result = 31 * result + (locationId?.hashCode() ?: 0)
        result = 31 * result + (customPropertyName?.hashCode() ?: 0)
        result = 31 * result + (customPropertyValue?.hashCode() ?: 0)
        // Zoom is hashed because equals() compares it, even though matches() ignores it.
        result = 31 * result + (initialZoomLevel?.hashCode() ?: 0)
        result = 31 * result + isShowInBottomSheet.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapItemSelectionConfig(venueId=$venueId, buildingId=$buildingId, locationId=$locationId, location=$location, customPropertyName=$customPropertyName, customPropertyValue=$customPropertyValue, initialZoomLevel=$initialZoomLevel, isShowInBottomSheet=$isShowInBottomSheet)"
    }
}
