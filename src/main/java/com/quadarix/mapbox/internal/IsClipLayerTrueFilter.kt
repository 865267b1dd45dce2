/*
 * Appends two operands, the attribute lookup and a literal true, for the caller's enclosing
 * comparison expression.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Compares the feature's clip layer flag with true.
 */
internal object IsClipLayerTrueFilter : (Expression.ExpressionBuilder) -> Unit by ({
    it.get(IsClipLayerAttribute)
    it.literal(true)
})
