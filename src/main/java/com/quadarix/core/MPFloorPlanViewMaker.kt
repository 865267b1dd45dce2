/*
 * Builds a view maker for a floor plan and hands the floor plan geometry to the base class as its
 * wall argument. It turns off markers, 2D and 3D models, clicking and selection.
 */
package com.quadarix.core

class MPFloorPlanViewMaker(
    location: MPLocation,
    displayRule: MPDisplayRule,
    anchorX: Float,
    anchorY: Float,
    geometry2d: MPDerivedGeometry?,
    private val floorPlanGeometry: MPDerivedGeometry?
): MPViewMaker(
    location = location,
    displayRule = displayRule,
    zoom = anchorX,
    bearing = anchorY,
    extrusion = geometry2d,
    wall = floorPlanGeometry
) {
    override val locationType: String
        get() = "floorPlan"

    override val isMarkerClickable: Boolean
        get() = false

    override val isModel2DClickable: Boolean
        get() = false

    override val isModel3DClickable: Boolean
        get() = false

    override val isSelectable: Boolean
        get() = false

    /**
     * Fixed at 1.0 for every floor plan, whatever the location.
     */
    override val sortKey: Double
        get() = 1.0

    /**
     * Null when no floor plan geometry was given.
     */
    override val geometry: MPGeometry?
        get() = floorPlanGeometry?.geometry

    /**
     * Returns the derived geometry itself, whereas geometry above unwraps it.
     */
    fun getWGeometry(): MPDerivedGeometry? {
        return floorPlanGeometry
    }

    override val hasMarker: Boolean
        get() = false

    override val has2DModel: Boolean
        get() = false

    override val has3DModel: Boolean
        get() = false
}
