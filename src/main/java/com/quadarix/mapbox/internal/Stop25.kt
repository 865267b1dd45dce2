/*
 * Adds one interpolation stop: the input is zoom 25 and the output is model2DScale times 8.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Stop25: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal(25L)
    it.product(Scale25Value)
})
