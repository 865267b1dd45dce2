/*
 * Appends the long literal 2 as a base; the stops from 22 to 25 likewise double their factor per
 * step.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Base-two exponential interpolation of zoom stops.
 */
internal object ExponentialBaseTwo : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(2L)
    }
}
