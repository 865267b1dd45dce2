/*
 * Adds one interpolation stop: the input is zoom 24 and the output is model2DScale times 4.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Stop24: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal(24L)
    it.product(Scale24Value)
})
