/*
 * Supplies a builder step that adds the string literal "labelHaloColor".
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HaloColorFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelHaloColor"
        )
    }
}
