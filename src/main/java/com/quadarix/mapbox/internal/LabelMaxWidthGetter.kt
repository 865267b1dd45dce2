/*
 * Supplies the "labelMaxWidth" key for the first lookup in LabelMaxWidthExpression.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelMaxWidthGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelMaxWidth")
}
