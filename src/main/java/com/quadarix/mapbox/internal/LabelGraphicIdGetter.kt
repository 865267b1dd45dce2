/*
 * Contributes only the literal key labelGraphicId. LabelGraphicFilter passes this object to get
 * inside an image expression to read that property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelGraphicIdGetter : (Expression.ExpressionBuilder) -> Unit {

    private fun Expression.ExpressionBuilder.configure() {
        literal("labelGraphicId")
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
