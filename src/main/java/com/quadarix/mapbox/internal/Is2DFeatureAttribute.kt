package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.MapConfig

/**
 * Key taken from GeneralAttributes so filters and data share one name.
 */
internal object Is2DFeatureAttribute: (MapConfig.Expression) -> Unit by ({
    it.literal(GeneralAttributes.IS2DFEATURE.attribute)
})
