/*
 * Appends two equality tests, hasMarker equal to true and labelType equal to the floating label
 * type, to the expression being built.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object AnyMarkerOrLabelBlock : (Expression.ExpressionBuilder) -> Unit {
  override fun invoke(builder: Expression.ExpressionBuilder) {
      builder.eq(HasMarkerBlock)
      builder.eq(FloatingLabelTypeBlock)
  }

    }
