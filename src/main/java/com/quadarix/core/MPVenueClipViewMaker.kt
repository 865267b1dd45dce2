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
    anchorX = anchorX,
    anchorY = anchorY,
    geometry2D = geometry2D,
    geometry3D = geometry3D
) {
    /**
     * This is the only change from the base class, turning on clipping of map models for venue
     * locations.
     */
    override val isClipMapModels: Boolean
        get() = true
}
