/*
 * Adds the string literal "labelSize", the same expression LabelSizeMatchFilter emits.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelSize"
        )
    }
}
