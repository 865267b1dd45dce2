package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Image builder whose id is read from the "model2DImageId" property through ModelImageIdGetter.
 */
internal object ImageFilter : (MapConfig.ImageBuilder) -> Unit {
    private fun MapConfig.ImageBuilder.configure() {
        id(ModelImageIdGetter)
    }

    override fun invoke(builder: MapConfig.ImageBuilder) {
        builder.configure()
    }
}
