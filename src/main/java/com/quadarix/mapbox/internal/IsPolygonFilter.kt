package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.a_2

internal object IsPolygonFilter {
    /**
     * Reads the polygon flag attribute from the feature.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(GeneralAttributes.ISPOLYGON.attribute)
    }
}
