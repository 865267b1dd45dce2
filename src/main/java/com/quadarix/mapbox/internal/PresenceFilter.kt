/*
 * Adds a get of the key from PresenceGetter and then literal true. MatchAllFilters wraps it in eq,
 * so it checks that the property equals true.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object PresenceFilter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() = this.apply {
        get(PresenceGetter)
        literal(true)
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
