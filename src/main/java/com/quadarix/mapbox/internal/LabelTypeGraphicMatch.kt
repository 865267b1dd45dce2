/*
 * Adds a get of the labelType key and the literal MPLabelType.GRAPHIC.typeValue, the two operands
 * AllOfStyleConditions hands to eq, so the test holds only for that label type.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Checks if a feature metadata has QuadaRix labelType "GRAPHIC"
 */
internal object LabelTypeGraphicMatch: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            get(
                LabelTypeGetter
            )
            literal(
                MPLabelType.GRAPHIC.typeValue
            )

        }
    }
}
