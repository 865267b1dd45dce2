/*
 * Adds the string literal "labelSize", the same expression LabelSizeFilter emits.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeMatchFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelSize"
        )
    }
}
