/*
 * Appends the literal formattedLabel, the same key FormattedLabelGetter emits.
 * FloatingLabelTypeFilter passes this object to get to read that property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FormattedLabelMatchGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("formattedLabel")
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
