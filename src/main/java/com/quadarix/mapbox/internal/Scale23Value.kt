/*
 * Adds the feature's model2DScale value and the factor 2 as two arguments to an enclosing product.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale23Value: (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Scale23Attribute)
    it.literal(2L)
})
