/*
 * Appends the string literal "labelHaloColor" as an argument of the expression being built,
 * unchanged.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelHaloColorPaintBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.literal("labelHaloColor")
  }

  }
