/*
 * Appends the string literal circleSize to a builder; CircleSizeScaleB passes this object to get,
 * so the scale reads that value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'circleSize' property.
 */
internal object CircleSizeKeyB : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("circleSize")
    }
}
