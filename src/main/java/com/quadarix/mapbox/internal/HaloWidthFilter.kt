/*
 * Supplies a builder step that adds the string literal "labelHaloWidth".
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object HaloWidthFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(
            "labelHaloWidth"
        )
    }
}
