/*
 * Builds a view maker for a venue clip that passes its arguments straight to the base class and
 * only switches isClipMapModels on.
 */
package com.quadarix.core

class MPVenueClipViewMaker(
    location: MPLocation,
    displayRule: MPDisplayRule,
    anchorX: Float,
    anchorY: Float,
    geometry2D: MPDerivedGeometry?,
    geometry3D: MPDerivedGeometry?
) : MPViewMaker(
    location = location,
    displayRule = displayRule,
    zoom = anchorX,
    bearing = anchorY,
    extrusion = geometry2D,
    wall = geometry3D
) {
    override val isClipMapModels: Boolean
        get() = true
}
