/*
 * Supplies the two operands of an equality test: the "labelType" value read through get, and the
 * typeValue of MPLabelType.FLOATING as a literal.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FloatingLabelTypeBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.get(LabelTypeKeyBlock)
    builder.literal(MPLabelType.FLOATING.typeValue)
  }

  }
