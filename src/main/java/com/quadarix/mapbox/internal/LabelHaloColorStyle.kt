/*
 * Writes the same labelHaloColor literal as LabelHaloColorKey, so either object yields an
 * identical argument in the builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'labelHaloColor' property.
 */
internal object LabelHaloColorStyle : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelHaloColor")
    }
}
