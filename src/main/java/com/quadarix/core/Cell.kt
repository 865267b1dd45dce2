package com.quadarix.core

import com.quadarix.core.models.MPLatLngBounds

/**
 *  This class represents an area on the map
 */
data class Cell(val x: Int, val y: Int) {

    /**
     * Computed once at construction from x and y, so intersects never recomputes the cell's box.
     */
    private val bounds: MPLatLngBounds = Grid.calculateBoundingBoxForCell(this)

    fun intersects(bounds: MPLatLngBounds): Boolean {
        return this.bounds.intersects(bounds)
    }
}
