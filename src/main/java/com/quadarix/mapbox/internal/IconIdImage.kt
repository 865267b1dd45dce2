/*
 * Builds an image expression whose image name is read from the feature's iconId property through
 * get.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IconIdImage:(Expression.ImageBuilder) -> Unit by ({
    it.get(IconIdAttribute)
})
