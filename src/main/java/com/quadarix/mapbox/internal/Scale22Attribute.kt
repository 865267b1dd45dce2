/*
 * Adds the key model2DScale as one literal argument. The Scale23, Scale24 and Scale25 attributes
 * use the same key.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale22Attribute: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal("model2DScale")
})
