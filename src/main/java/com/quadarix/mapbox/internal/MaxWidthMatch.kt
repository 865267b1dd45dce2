/*
 * Emits match arguments: input labelMaxWidth, label 0.0 mapped to 9999999999.0, and fallback
 * labelMaxWidth, so 0.0 becomes 9999999999.0 while 12.0 stays 12.0.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object MaxWidthMatch {
    val applyMatch: Expression.ExpressionBuilder.() -> Unit = {
            get(
                LabelMaxWidthFilter.applyFilter
            )
            literal(0.0)
            literal(9999999999.0)
            get(
                LabelMaxWidthMatchFilter.applyFilter
            )
        }
}
