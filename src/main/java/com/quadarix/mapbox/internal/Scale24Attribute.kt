/*
 * Adds the key model2DScale as one literal argument, the same key that Scale22Attribute uses.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Scale24Attribute: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal("model2DScale")
})
