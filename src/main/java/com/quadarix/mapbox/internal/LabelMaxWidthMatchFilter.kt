/*
 * Adds the same "labelMaxWidth" literal, which MaxWidthMatch reads again as its fallback.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelMaxWidthMatchFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal("labelMaxWidth")
    }
}
