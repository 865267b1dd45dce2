/*
 * Contributes only the literal key formattedLabel. Passing this object to get makes the expression
 * read that feature property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FormattedLabelGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("formattedLabel")
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
