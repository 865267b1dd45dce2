/*
 * Supplies a builder step that adds the string literal "labelColor".
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelColorFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelColor"
        )
    }
}
