/*
 * Adds one interpolation stop: the input is zoom 23 and the output is model2DScale times 2.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Stop23: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal(23L)
    it.product(Scale23Value)
})
