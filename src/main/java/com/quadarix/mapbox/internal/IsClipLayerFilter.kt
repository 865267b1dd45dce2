package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.a_2

internal object IsClipLayerFilter {
    /**
     * Reads the clip-layer flag attribute from the feature.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(GeneralAttributes.ISCLIPLAYER.attribute)
    }
}
