/*
 * Declares the map operations a concrete adapter must supply. Its companion holds helpers that
 * build an item's display name and convert core coordinates to Google and Mapbox types.
 */
package map.geo

import android.graphics.Path
import android.graphics.Typeface
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point
import com.quadarix.core.models.MPLatLng
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.data.MapItem
import resources.ResourceProvider
import util.nullIfBlank

abstract class MapAdapter {
    abstract fun isReady(): Boolean

    abstract fun setLevel(level: Int)

    abstract fun findView(id : Int) : View?

    abstract fun newPath(x1: Float, y1: Float, x2: Float, y2: Float): Path

    abstract fun setTypeface(typeface: Typeface, synchronous: Boolean)

    companion object {

        // Title and externalId are trimmed, and blank counts as absent. When both are present they
        // fill map_item_name_format. A title alone is returned as is, and no title gives null even
        // when externalId is set.
        fun MapItem.formatItemName(resourceProvider: ResourceProvider) : String? {
            val locationName = title?.trim().nullIfBlank()
            val locationAlias = externalId?.trim().nullIfBlank()

            return when {
                locationName != null && locationAlias != null ->
                    resourceProvider.getString(
                        R.string.map_item_name_format,
                        locationName,
                        locationAlias,
                    )

                locationName != null -> locationName
                else -> null
            }
        }

        fun MPLatLng.toGoogleLatLng(): LatLng = LatLng(lat, lng)

        // Mapbox points take longitude first, so the order is swapped from LatLng.
        fun MPLatLng.toMapboxPoint(): Point = Point.fromLngLat(lng, lat)
    }
}
