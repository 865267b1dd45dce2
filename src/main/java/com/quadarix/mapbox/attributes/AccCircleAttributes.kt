/*
 * Holds a single string key constant, CIRCLE_SIZE, whose value is "circleSize".
 */
package com.quadarix.mapbox.attributes

class AccCircleAttributes {
    companion object {
        const val CIRCLE_SIZE = "circleSize"
    }
}
