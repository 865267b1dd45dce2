/*
 * Emits a get of the IsFeatureGetter key followed by literal true; as eq operands in
 * AllOfStyleConditions, the comparison holds only when that property equals true.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Checks if a feature metadata has isFeature is true
 */
internal object IsFeatureTrueMatch: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            get(
                IsFeatureGetter
            )
            literal(true)

        }
    }
}
