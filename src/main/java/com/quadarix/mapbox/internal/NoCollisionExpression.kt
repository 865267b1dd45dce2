/*
 * Emits the hasCollision property lookup followed by false, compared by eq.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val NoCollisionExpression: Expression.ExpressionBuilder.() -> Unit = {
   get(HasCollisionGetter)
   literal(false)
}
