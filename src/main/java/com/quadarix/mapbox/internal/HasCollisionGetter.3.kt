/*
 * Supplies the "hasCollision" key that NoCollisionExpression reads through get.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val HasCollisionGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("hasCollision")
}
