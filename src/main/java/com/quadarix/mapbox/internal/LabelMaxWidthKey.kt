/*
 * Appends the string literal labelMaxWidth; MaxWidthByZoomMatch passes it to get ahead of its 0.0
 * and 9.999999999E9 literals.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'labelMaxWidth' property.
 */
internal object LabelMaxWidthKey : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelMaxWidth")
    }
}
