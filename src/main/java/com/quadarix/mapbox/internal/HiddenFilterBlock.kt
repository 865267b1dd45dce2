/*
 * Supplies equality operands: a get whose argument is built by IsClipLayerFilter.applyFilter,
 * compared with the literal false.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HiddenFilterBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.get(IsClipLayerFilter.applyFilter)
    builder.literal(false)
  }
}
