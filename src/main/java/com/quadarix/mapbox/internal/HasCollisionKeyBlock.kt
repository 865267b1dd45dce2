/*
 * Appends the literal key "hasCollision", which NoCollisionBlock reads through get and compares
 * with false.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasCollisionKeyBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.literal("hasCollision")
  }

  }
