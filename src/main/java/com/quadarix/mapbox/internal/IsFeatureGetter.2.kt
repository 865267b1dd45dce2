package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import expressions.MapConfig

/**
 * The property name is taken from GeneralAttributes.ISFEATURE, so renaming that attribute changes
 * this filter.
 */
internal object IsFeatureGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text(GeneralAttributes.ISFEATURE.attribute)
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
