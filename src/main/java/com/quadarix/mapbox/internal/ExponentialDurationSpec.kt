/*
 * Writes the literal 2 into an exponential builder, which sets the base-two curve that
 * LabelSizeInterpolator uses for its zoom interpolation.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ExponentialDurationSpec : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureExponential(exponential: Expression.ExpressionBuilder) {
        exponential.literal(2L)
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureExponential(self)
    }
}
