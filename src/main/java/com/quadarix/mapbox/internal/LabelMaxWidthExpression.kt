/*
 * Emits four arguments in order: a labelMaxWidth lookup, 0.0, 9999999999.0, then another
 * labelMaxWidth lookup.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelMaxWidthExpression: Expression.ExpressionBuilder.() -> Unit = {
   get(LabelMaxWidthGetter)
   literal(0.0)
   literal(9999999999.0)
   get(LabelMaxWidthFallbackGetter)
}
