/*
 * Feeds the property name labelColor as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelColorFallbackProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("labelColor")
}
