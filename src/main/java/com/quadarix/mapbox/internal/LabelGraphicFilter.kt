/*
 * Fills an image expression with a get of the labelGraphicId key, so the image id is read from
 * each feature's own property value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelGraphicFilter : (Expression.ImageBuilder) -> Unit {

    private fun Expression.ImageBuilder.configure() = this.apply {
        get(LabelGraphicIdGetter)
    }
    
    override fun invoke(builder: Expression.ImageBuilder) {
        builder.configure()
    }
}
