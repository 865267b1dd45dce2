/*
 * Adds the feature's model2DScale value and the factor 1 as two arguments to an enclosing product.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale22Value: (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Scale22Attribute)
    it.literal(1L)
})
