/*
 * Supplies the "labelMaxWidth" key for the last lookup in LabelMaxWidthExpression.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelMaxWidthFallbackGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelMaxWidth")
}
