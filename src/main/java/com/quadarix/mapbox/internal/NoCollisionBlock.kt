/*
 * Supplies equality operands: the "hasCollision" value read through get, and the literal false, so
 * the test holds only when that value is false.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object NoCollisionBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.get(HasCollisionKeyBlock)
    builder.literal(false)
  }

  }
