/*
 * Adds two equality tests: one built by PolygonMatch.applyMatch, and HiddenFilterBlock's
 * comparison of a clip-layer value with false.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FilterAllBlock : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
      builder.eq(PolygonMatch.applyMatch)
      builder.eq(HiddenFilterBlock)
    }
}
