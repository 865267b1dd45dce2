package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import kotlin.math.pow

/**
 * Returns the multiplication of the circleSize key and the scale value = 2^-22.
 */
internal object CircleSizeScaleB : (Expression.ExpressionBuilder) -> Unit {
    /**
     * At zoom 1 a circleSize of 10 becomes 10 × 2^-22, about 2.4E-6.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(CircleSizeKeyB)
        builder.literal(2.0.pow(-22))
    }
}
