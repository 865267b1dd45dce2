/*
 * Builds an exponential interpolation over zoom, using ExponentialBaseTwo as the base. After the
 * Model2DScaleInterpolation stop, the stops at zooms 22 to 25 multiply model2DScale by 1, 2, 4 and
 * 8. For example, a scale of 3 gives 3, 6, 12 and 24.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ModelScaleExpression : (Expression.InterpolatorBuilder) -> Unit by ({
    it.exponential(ExponentialBaseTwo)
    it.zoom()
    it.stop(Model2DScaleInterpolation)
    it.stop(Stop22)
    it.stop(Stop23)
    it.stop(Stop24)
    it.stop(Stop25)
})
