/*
 * Adds the feature's model2DScale value and the factor 4 as two arguments to an enclosing product.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale24Value: (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Scale24Attribute)
    it.literal(4L)
})
