/*
 * Holds string keys for fill and stroke styling. SORT_KEY has the same value, "sortKey", as
 * MarkerAttributes.SORT_KEY.
 */
package com.quadarix.mapbox.attributes

class GeometryAttributes {
    companion object {
        const val FILL_COLOR = "fillColor"
        const val FILL_OPACITY = "fillOpacity"
        const val STROKE_COLOR = "strokeColor"
        const val STROKE_OPACITY = "strokeOpacity"
        const val STROKE_WIDTH = "strokeWidth"
        const val SORT_KEY = "sortKey"
    }
}
