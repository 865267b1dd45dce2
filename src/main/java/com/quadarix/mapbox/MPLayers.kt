/*
 * Defines the string ids that name the map's layers, one constant per layer kind: extrusions,
 * walls, area fill and outline, POIs with and without collision, 2D, 3D and elevated models,
 * clipping, route markers and lines, labels, floorplans and positioning. Code that adds or looks
 * up a layer by id can share these values instead of repeating literals.
 */
package com.quadarix.mapbox

class MPLayers {
    companion object {
        const val EXTRUSION: String = "extrusionLayer"
        const val WALL: String = "wallLayer"
        const val AREA_FILL: String = "areaFillLayer"
        const val AREA_LINE: String = "areaLineLayer"
        const val POI: String = "poiLayer"
        const val POI_NO_COLLISION: String = "poiNoCollisionLayer"
        const val MODEL_2D: String = "model2DLayer"
        const val MODEL_3D: String = "model3DLayer"
        const val ELEVATED_MODEL_2D: String = "elevatedModel2DLayer"
        const val CLIP: String = "clipLayer"
        const val ROUTEMARKER: String = "routeMarkerLayer";
        const val GRAPHIC_LABEL: String = "graphicLabelLayer";
        const val FLAT_LABEL: String = "flatLabelLayer";
        const val GRAPHIC_LABEL_NO_COLLISION: String = "graphicLabelNoCollisionLayer";
        const val FLOORPLAN_FILL: String = "floorplanFillLayer";
        const val FLOORPLAN_LINE: String = "floorplanLineLayer";
        const val STATIC_ROUTE_LINE = "staticRouteLayer"
        const val ANIMATED_ROUTE_LINE = "animatedRouteLayer"
        /**
         * Unlike the other values, these two start with a capital letter, so any lookup by literal
         * must match that case exactly.
         */
        const val POSITIONING_POI = "PositioningPoiLayer"
        const val POSITIONING_CIRCLE = "PositioningCircleLayer"
    }
}
