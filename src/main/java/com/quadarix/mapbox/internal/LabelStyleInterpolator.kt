/*
 * Defines an exponential zoom interpolation, with its base set by ExponentialBaseTwo and five
 * stops from CircleSizeStopOne through CircleSizeStop25. It has the same shape as
 * LabelSizeInterpolator, and the stops are appended in the order listed.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelStyleInterpolator : Function1<Expression.InterpolatorBuilder, Unit> {
    fun defineInterpolation(interpolate: Expression.InterpolatorBuilder) {
        interpolate.exponential(ExponentialBaseTwo)
        interpolate.zoom()

        interpolate.stop(CircleSizeStopOne)
        interpolate.stop(CircleSizeStop22)
        interpolate.stop(CircleSizeStop23)
        interpolate.stop(CircleSizeStop24)
        interpolate.stop(CircleSizeStop25)
    }

    override fun invoke(self: Expression.InterpolatorBuilder) = defineInterpolation(self)
}
