/*
 * Builds an image expression from get(iconId), so the image that is drawn comes from each
 * feature's iconId property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IconImageSpec : Function1<Expression.ImageBuilder, Unit> {
    fun configureImage(image: Expression.ImageBuilder) {
        image.get(IconIdGetter)
    }

    override fun invoke(self: Expression.ImageBuilder) {
        configureImage(self)
    }
}
