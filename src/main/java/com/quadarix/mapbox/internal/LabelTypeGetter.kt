package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the QuadaRix label type from the feature metadata.
 */
internal object LabelTypeGetter: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // Reads the "labelType" property of the feature being styled.
            literal("labelType")
        }
    }
}
