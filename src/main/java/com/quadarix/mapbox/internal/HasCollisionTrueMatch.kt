/*
 * Adds two operands to a builder, a get of the hasCollision property and the literal true; inside
 * the eq in AllOfStyleConditions they test that the property equals true.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Checks if a feature metadata has hasCollision is true
 */
internal object HasCollisionTrueMatch: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            get(
                HasCollisionGetter
            )
            literal(true)

        }
    }
}
