/*
 * Contributes only the literal key iconOpacity. When passed to get, the expression reads each
 * feature's iconOpacity property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IconOpacityGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("iconOpacity")
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
