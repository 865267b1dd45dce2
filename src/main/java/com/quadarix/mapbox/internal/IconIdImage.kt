package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Image is looked up by the feature's iconId property value.
 */
internal object IconIdImage:(MapConfig.Image) -> Unit by ({
    it.get(IconIdAttribute)
})
