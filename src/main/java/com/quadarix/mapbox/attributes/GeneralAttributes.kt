/*
 * Each constant carries, in attribute, the exact key that MapRenderer writes into GeoJSON feature
 * properties. Changing a string here changes the key on every feature written with that constant.
 */
package com.quadarix.mapbox.attributes

/**
 * Feature property keys shared by every kind of map feature: the style filters read them and
 * feature clicks read SELECTABLE and LOCATIONID back from the queried feature.
 */
enum class GeneralAttributes(val attribute: String) {
    ISFEATURE("isFeature"),
    IS2DFEATURE("is2DFeature"),
    IS3DFEATURE("is3DFeature"),
    ISPOLYGON("isPolygon"),
    ISCLIPLAYER("isClipLayer"),
    SELECTABLE("selectable"),
    LOCATIONID("locationId"),
}
