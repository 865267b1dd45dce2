/*
 * Supplies the string literal "hasCollision" to an expression builder; HasCollisionTrueMatch wraps
 * it in a get so the feature's property of that name is read.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches a hasCollision boolean from the feature metadata.
 */
internal object HasCollisionGetter: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("hasCollision")
        }
    }
}
