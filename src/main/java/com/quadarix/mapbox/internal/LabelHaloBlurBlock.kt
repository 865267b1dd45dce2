/*
 * Appends the string literal "labelHaloBlur" as an argument of the expression being built.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelHaloBlurBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
    builder.literal("labelHaloBlur")
  }

  }
