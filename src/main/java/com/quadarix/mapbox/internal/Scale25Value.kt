/*
 * Adds the feature's model2DScale value and the factor 8 as two arguments to an enclosing product.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale25Value: (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Scale25Attribute)
    it.literal(8L)
})
