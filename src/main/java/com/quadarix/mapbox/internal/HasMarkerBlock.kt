/*
 * Supplies equality operands: the "hasMarker" value read through get, and the literal true to
 * compare it against.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasMarkerBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.get(HasMarkerKeyBlock)
    builder.literal(true)
  }

  }
