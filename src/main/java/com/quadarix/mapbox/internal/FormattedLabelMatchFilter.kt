/*
 * Adds the literal "formattedLabel", which FloatingLabelMatch wraps in get to produce its output.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FormattedLabelMatchFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "formattedLabel"
        )
    }
}
