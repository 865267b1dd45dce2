/*
 * Feeds labelColor, the same literal as the fallback variant, into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelColorProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("labelColor")
}
