/*
 * Supplies equality operands: the isFeature attribute read through get, and the literal true to
 * compare.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ShowFeatureBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.get(IsFeatureKeyBlock)
    builder.literal(true)
  }

  }
