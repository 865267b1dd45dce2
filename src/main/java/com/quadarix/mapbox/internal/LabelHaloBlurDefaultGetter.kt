/*
 * Appends the string literal "labelHaloBlur", the same one LabelHaloBlurGetter appends, to the
 * passed builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelHaloBlurDefaultGetter : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelHaloBlur")
    }
}
