/*
 * Appends four arguments in order: the feature's labelMaxWidth, 0.0, 9.999999999E9, then
 * labelMaxWidth again; the caller's operator gives them meaning.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelMaxWidthMatch : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get { literal("labelMaxWidth") }
        builder.literal(0.0)
        builder.literal(
            9.999999999E9
        )
        builder.get { literal("labelMaxWidth") }
    }
}
