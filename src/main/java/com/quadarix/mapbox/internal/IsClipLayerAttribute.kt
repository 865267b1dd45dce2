package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.MapConfig

/**
 * Key taken from GeneralAttributes so filters and data share one name.
 */
internal object IsClipLayerAttribute : (MapConfig.Expression) -> Unit by ({
    it.literal(GeneralAttributes.ISCLIPLAYER.attribute)
})
