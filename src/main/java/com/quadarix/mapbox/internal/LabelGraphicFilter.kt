package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Image builder whose id is read from the "labelGraphicId" property through LabelGraphicIdGetter.
 */
internal object LabelGraphicFilter : (MapConfig.ImageBuilder) -> Unit {

    private fun MapConfig.ImageBuilder.configure() = this.apply {
        id(LabelGraphicIdGetter)
    }
    
    override fun invoke(builder: MapConfig.ImageBuilder) {
        builder.configure()
    }
}
