/*
 * Adds one interpolation stop: the input is zoom 22 and the output is model2DScale times 1.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Stop22: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal(22L)
    it.product(Scale22Value)
})
