/*
 * Adds a get of the hasMarker key and then literal true to the caller's builder. Wrapped in eq,
 * this tests whether hasMarker equals true.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HasMarkerFilter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() = this.apply {
        get(HasMarkerGetter)
        literal(true)
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
