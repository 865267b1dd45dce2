package com.quadarix.core

/**
 *  Key identifying a grid cell on a given floor and zoom level
 */
data class CellKey(
    val cell: Cell,
    val floorLevel: Int,
    val zoomLevel: Int
)
