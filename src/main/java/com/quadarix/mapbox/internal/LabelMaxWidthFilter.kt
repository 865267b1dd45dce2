/*
 * Adds the literal "labelMaxWidth", which MaxWidthMatch reads with get as its input.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelMaxWidthFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal("labelMaxWidth")
        }
}
