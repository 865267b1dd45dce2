/*
 * Contributes only the literal key hasCollision. HasCollisionFilter passes this object to get so
 * the feature property of that name is read.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasCollisionGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("hasCollision")
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
