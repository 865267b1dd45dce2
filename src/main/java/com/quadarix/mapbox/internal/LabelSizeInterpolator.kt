/*
 * Defines a base-two exponential zoom interpolation with stops at zooms 1, 22, 23, 24 and 25. Each
 * stop outputs the feature's labelSize multiplied by a factor: 2^-22, 1, 2, 4 and 8.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeInterpolator : Function1<Expression.InterpolatorBuilder, Unit> {
    fun defineInterpolation(interpolate: Expression.InterpolatorBuilder) {
        interpolate.exponential(ExponentialDurationSpec)
        interpolate.zoom()

        // Interpolate expressions require stop inputs in ascending order, so these calls must stay
        // in this order. Between zoom 22 and 25 the size doubles per level; for example, labelSize
        // 10 gives 20 at zoom 23.
        interpolate.stop(LabelSizeStopAt1)
        interpolate.stop(LabelSizeStopAt22)
        interpolate.stop(LabelSizeStopAt23)
        interpolate.stop(LabelSizeStopAt24)
        interpolate.stop(LabelSizeStopAt25)
    }

    override fun invoke(self: Expression.InterpolatorBuilder) {
        defineInterpolation(self)
    }
}
