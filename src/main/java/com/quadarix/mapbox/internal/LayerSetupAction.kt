/*
 * Builds the map's layer stack on a style through one fixed sequence of renderer calls. A
 * LineLayer whose id comes from MapProvider.uuid goes in first, then the clip layer. Each later
 * call is passed the id of the layer added by the call before it, ending with the positioning poi
 * layer.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.LineLayer

/**
 * Handles the sequence of adding layers to the map style.
 */
internal class LayerSetupAction(private val renderer: MapRenderer) {

    fun applyLayers(style: Style) {
        val vectorName = MapProvider.uuid.toString()

        // The source id given here is the literal "notImportant".
        renderer.safeAddLayer(
            style, LineLayer(vectorName, "notImportant")
        )
        // Only the clip layer gets null, so moving any line below changes the id its successor
        // receives.
        renderer.addClipLayer(style, null)
        renderer.addAreaFillLayer(style, "clipLayer")
        renderer.addAreaLineLayer(style, "areaFillLayer")
        renderer.addFloorplanFill(style, "areaLineLayer")
        renderer.addFloorplanLine(style, "floorplanFillLayer")
        renderer.addModel2D(style, "floorplanLineLayer")
        renderer.addFlatLabel(style, "model2DLayer")
        renderer.addStaticRoute(style, "flatLabelLayer")
        renderer.addAnimatedRoute(style, "staticRouteLayer")
        renderer.addModel3D(style, "animatedRouteLayer")
        renderer.addWall(style, "model3DLayer")
        renderer.addExtrusion(style, "wallLayer")
        renderer.addElevatedModel2D(style, "extrusionLayer")
        renderer.addPoi(style, "elevatedModel2DLayer")
        renderer.addGraphicLabel(style, "poiLayer")
        renderer.addPoiNoCollision(style, "graphicLabelLayer")
        renderer.addGraphicLabelNoCollision(style, "poiNoCollisionLayer")
        renderer.addRouteMarker(style, "graphicLabelNoCollisionLayer")
        renderer.addPositioningCircle(style, "routeMarkerLayer")
        renderer.addPositioningPoi(style, "PositioningCircleLayer")
    }
}
