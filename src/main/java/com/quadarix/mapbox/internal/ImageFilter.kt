/*
 * Fills the body of an image expression with a get of the model2DImageId key from
 * ModelImageIdGetter, so the image id is read per feature.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ImageFilter : (Expression.ImageBuilder) -> Unit {
    private fun Expression.ImageBuilder.configure() {
        get(ModelImageIdGetter)
    }

    override fun invoke(builder: Expression.ImageBuilder) {
        builder.configure()
    }
}
