/*
 * Supplies two operands, a get of the polygon attribute and a literal true, to the caller's
 * comparison.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Compares the feature's polygon flag with true.
 */
internal object IsPolygonTrueFilter : (Expression.ExpressionBuilder) -> Unit by ({
    it.get(IsPolygonAttribute)
    it.literal(true)
})
