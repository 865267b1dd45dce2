package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Holds both equality tests; polygon test comes before clip layer test.
 */
internal object PolygonFilters: (MapConfig.Expression) -> Unit by ({
    it.eq(IsPolygonFilter)
    it.eq(IsClipLayerFilter)
})
