/*
 * Holds four string key constants. CLICKABLE has the same value, "clickable", as
 * MarkerAttributes.CLICKABLE.
 */
package com.quadarix.mapbox.attributes

class FillExtrusionAttributes {
    companion object {
        const val CLICKABLE = "clickable"
        const val COLOR = "color"
        const val HEIGHT = "height"
        const val TYPE = "type"
    }
}
