/*
 * Supplies the "labelGraphicId" key that LabelGraphicExpression reads through get.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelGraphicIdGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelGraphicId")
}
