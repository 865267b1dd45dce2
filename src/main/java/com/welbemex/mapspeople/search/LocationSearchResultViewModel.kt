/*
 * Turns a map location into row text: a formatted title, a subtitle built from type, building and
 * floor, and the icon URL. Equality depends only on the location.
 */
package com.welbemex.mapspeople.search

import androidx.lifecycle.ViewModel
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.map.data.MapItem
import map.geo.MapAdapter.Companion.formatItemName
import resources.ResourceProvider
import util.nullIfBlank

class LocationSearchResultViewModel(
    private val mapItem: MapItem.Location,
    private val resourceProvider: ResourceProvider,
    val onClick: () -> Unit
) : ViewModel() {

    val title = mapItem.formatItemName(resourceProvider)
    /**
     * Blank parts are skipped and the others are trimmed. For example, type "Office", building "A"
     * and floor "2" give Office, then the middle-dot separator, then "A, Floor 2". A floor alone
     * gives "Floor 2", and no parts give an empty string.
     */
    val subtitle = buildString {
        mapItem.type.nullIfBlank()?.let(String::trim)?.let(::append)
        mapItem.buildingName.nullIfBlank()?.let(String::trim)?.let {
            if (isNotEmpty()) {
                append(resourceProvider.getString(RouteStrings.middle_dot_with_spaces))
            }
            append(it)
        }
        mapItem.floorName.nullIfBlank()?.let(String::trim)?.let {
            if (isNotEmpty()) {
                append(", ")
            }
            append("Floor $it")
        }
    }
    val iconUrl = mapItem.iconUrl

    /**
     * Two view models are equal when their locations are equal, whatever their onClick or
     * resourceProvider.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationSearchResultViewModel

        return mapItem == other.mapItem
    }

    override fun hashCode(): Int {
        return mapItem.hashCode()
    }
}
