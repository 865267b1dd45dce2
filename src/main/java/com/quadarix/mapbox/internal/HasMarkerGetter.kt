/*
 * Contributes only the literal key hasMarker. HasMarkerFilter passes this object to get, so the
 * feature property with that name is read.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasMarkerGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("hasMarker")
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
