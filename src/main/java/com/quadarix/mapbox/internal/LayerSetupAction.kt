package com.quadarix.mapbox.internal

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.LineLayer

/**
 * Handles the sequence of adding layers to the map style.
 */
internal class LayerSetupAction(private val renderer: MapRenderer) {

    /**
     * Each layer after the clip layer is added relative to the layer named in its second argument,
     * so order matters: a layer must be added before any later call names it. Reordering or
     * renaming breaks that chain.
     */
    fun applyLayers(style: Style) {
        // The vector source name comes from MapProvider.uuid, so it stays the same for as long as
        // that value does.
        val vectorName = MapProvider.uuid.toString()

        renderer.safeAddLayer(
            style, LineLayer(vectorName, "notImportant")
        )
        // The clip layer takes null as its anchor and starts the chain that every later layer
        // builds on.
        renderer.addClipLayer(style, null)
        renderer.addAreaFillLayer(style, "clipLayer")
        renderer.addAreaLineLayer(style, "areaFillLayer")
        renderer.addAreaLine(style, "areaLineLayer")
        renderer.addFloorplanFill(style, "floorplanFillLayer")
        renderer.addFloorplanLine(style, "floorplanLineLayer")
        renderer.addModel2D(style, "model2DLayer")
        renderer.addFlatLabel(style, "flatLabelLayer")
        renderer.addAnimatedRouteLineLayer(style, "staticRouteLayer")
        renderer.addAnimatedRoute(style, "animatedRouteLayer")
        renderer.addModel3D(style, "model3DLayer")
        renderer.addWall(style, "wallLayer")
        renderer.addExtrusion(style, "extrusionLayer")
        renderer.addElevatedModel2D(style, "elevatedModel2DLayer")
        renderer.addPoi(style, "poiLayer")
        renderer.addGraphicLabel(style, "graphicLabelLayer")
        renderer.addPoiNoCollision(style, "poiNoCollisionLayer")
        renderer.addGraphicLabelNoCollision(style, "graphicLabelNoCollisionLayer")
        renderer.addRouteMarker(style, "routeMarkerLayer")
        renderer.addPositioningCircle(style, "PositioningCircleLayer")
    }
}
