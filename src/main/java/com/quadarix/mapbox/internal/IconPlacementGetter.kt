/*
 * Contributes only the literal key iconPlacement. When passed to get, the expression reads each
 * feature's iconPlacement property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IconPlacementGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("iconPlacement")
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
