package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Stops must stay in ascending zoom order for interpolation between them.
 */
internal object ModelScaleExpression : (MapConfig.Interpolate) -> Unit by ({
    it.exponential(ExponentialBaseTwo)
    it.zoom()
    it.stop(Model2DScaleInterpolation)
    it.stop(Stop22)
    it.stop(Stop23)
    it.stop(Stop24)
    it.stop(Stop25)
})
