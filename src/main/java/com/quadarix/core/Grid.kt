package com.quadarix.core

import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import kotlin.math.atan
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.sinh
import kotlin.math.tan

class Grid {

    companion object {

        /**
         * Number of Cells along the x and y axes.
         * Configuration that represents overall grid size versus area. A higher number represents
         * finer grained grid that represents a smaller area.
         * For reference: 32-bits signed limit is 2147483647
         */
        internal var RESOLUTION = 1048576

        /**
         * Convert a grid cell into a bounding box (a square by definition)
         *
         * @param cell is a cell on the map
         *
         * @returns [MPLatLngBounds] is the bounding box for the cell
         */
        internal fun calculateBoundingBoxForCell(cell: Cell): MPLatLngBounds {
            val (x, y) = cell

            val (nwLong, nwLat) = calculateCellCoordinates(x, y)
            // The next cell's corner is this cell's south-east corner, so neighbouring boxes share
            // edges.
            val (seLong, seLat) = calculateCellCoordinates(x + 1, y + 1)

            // MPLatLngBounds takes the south-west corner first, then the north-east corner.
            return MPLatLngBounds(MPLatLng(seLat, nwLong), MPLatLng(nwLat, seLong))
        }

        /**
         * The mercator projections math formula to convert a cell into lng/lat.
         */
        internal fun calculateCellCoordinates(x: Int, y: Int): Pair<Double, Double> {
            val lat = atan(sinh(Math.PI * (1 - 2.0 * y / RESOLUTION))).toDegrees()
            val long = x / RESOLUTION.toDouble() * 360.0 - 180.0

            return Pair(long, lat)
        }

        /**
         * The mercator projections math formula to convert lat/lng into a cell.
         */
        @JvmStatic
        fun getCell(coordinates: MPLatLng): Cell {
            // Longitude -180 maps to x 0 and +180 to RESOLUTION; e.g. lng 0 gives x 524288.
            val x = floor((coordinates.lng + 180) / 360 * RESOLUTION).toInt()
            // Web Mercator row: the equator gives y 524288, and y grows southward.
            val y = floor((1 - (ln(tan(coordinates.lat.toRadians()) + coordinates.lat.toRadians().sec()) / Math.PI))
                    * RESOLUTION / 2).toInt()

            return Cell(x, y)
        }

        /**
         * Utility to easily get the bounding box surrounding a location
         */
        @JvmStatic
        fun getCellBounds(coordinates: MPLatLng): MPLatLngBounds = calculateBoundingBoxForCell(getCell(coordinates))

        /**
         * Given a bounding box return a list of cells that intersects that bounding
         * box
         */
        @JvmStatic
        fun getCells(boundingBox: MPLatLngBounds): List<Cell> {
            // The north-west corner yields the smallest x and y, since y increases southward.
            val topLeftCell = getCell(MPLatLng(boundingBox.northEast.lat, boundingBox.southWest.lng))
            val bottomRightCell = getCell(MPLatLng(boundingBox.southWest.lat, boundingBox.northEast.lng))

            val result: MutableList<Cell> = emptyList<Cell>().toMutableList()
            // Both ranges are inclusive, so a box inside one cell yields exactly one cell.
            for (x in topLeftCell.x..bottomRightCell.x) {
                for (y in topLeftCell.y..bottomRightCell.y) {
                    result.add(Cell(x, y))
                }
            }
            return result
        }

        @JvmStatic
        fun getIntersectingCells(boundingBox: MPLatLngBounds): List<MPLatLngBounds> {
            val topLeftCell = getCell(MPLatLng(boundingBox.northEast.lat, boundingBox.southWest.lng))
            val bottomRightCell = getCell(MPLatLng(boundingBox.southWest.lat, boundingBox.northEast.lng))

            val result: MutableList<MPLatLngBounds> = emptyList<MPLatLngBounds>().toMutableList()
            for (x in topLeftCell.x..bottomRightCell.x) {
                for (y in topLeftCell.y..bottomRightCell.y) {
                    result.add(calculateBoundingBoxForCell(Cell(x, y)))
                }
            }
            return result
        }

        @JvmStatic
        fun getCellBounds(cell: Cell): MPLatLngBounds = calculateBoundingBoxForCell(cell)
    }
}
