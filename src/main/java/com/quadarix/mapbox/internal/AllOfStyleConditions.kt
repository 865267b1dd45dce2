package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Checks if the feature metadata is a QuadaRix labelType "GRAPHIC", has collisions and is marked as a feature.
 */
internal object AllOfStyleConditions: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // All three conditions must hold; one false or missing property makes the whole check
            // false.
            eq(
                LabelTypeGraphicMatch
            )
            eq(
                HasCollisionTrueMatch
            )
            eq(
                IsFeatureTrueMatch
            )
        }
    }
}
