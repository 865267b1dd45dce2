/*
 * Adds the literal "labelType", which FloatingLabelMatch reads with get as its input.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelTypeFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelType"
        )
    }
}
