/*
 * Adds a get of the hasCollision key and then literal true to the caller's builder. Wrapped in eq,
 * this tests whether hasCollision equals true.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasCollisionFilter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() = this.apply {
        get(HasCollisionGetter)
        literal(true)
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
