/*
 * Appends the string literal labelHaloColor to a builder; LabelHaloColorStyle writes exactly the
 * same string.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelHaloColorKey : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelHaloColor")
    }
}
