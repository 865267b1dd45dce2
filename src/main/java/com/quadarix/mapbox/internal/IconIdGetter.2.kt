/*
 * Supplies the "iconId" key that IconImageExpression reads through get.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IconIdGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("iconId")
}
