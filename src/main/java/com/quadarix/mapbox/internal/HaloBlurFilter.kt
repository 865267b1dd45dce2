/*
 * Supplies a builder step that adds the string literal "labelHaloBlur".
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HaloBlurFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelHaloBlur"
        )
    }
}
