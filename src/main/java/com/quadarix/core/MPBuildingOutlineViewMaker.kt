package com.quadarix.core

/**
 * This class represents a ViewMaker used for Buildings.
 * Instead of showing the MPBuilding in the map, the outlines of the buildings
 * are displayed.
 */
class MPBuildingOutlineViewMaker(location: MPLocation, displayRule: MPDisplayRule,
                                 minZoom: Float, maxZoom: Float, geometry: MPDerivedGeometry?,
                                 altGeometry: MPDerivedGeometry?
) : MPViewMaker(location, displayRule, minZoom, maxZoom, geometry, altGeometry) {

    /**
     * An outline only: no 2D model, 3D model or marker, and with zero fill opacity only the
     * outline remains visible.
     */
    override val has2DModel = false
    override val has3DModel = false
    override val hasMarker = false
    override val polygonFillOpacity = 0.0
    /**
     * Nothing is clickable or selectable, so taps go through to whatever lies beneath.
     */
    override val isModel2DClickable = false
    override val isModel3DClickable =  false
    override val isMarkerClickable =  false
    override val isSelectable =  false
}
