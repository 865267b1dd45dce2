/*
 * Adds two equality expressions to the caller's builder, in order: first one built from
 * BaseFilter, then one from PresenceFilter. An enclosing all needs both.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object MatchAllFilters : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        eq(BaseFilter)
        eq(PresenceFilter)
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
