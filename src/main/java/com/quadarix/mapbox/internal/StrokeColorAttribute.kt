/*
 * Feeds the property name strokeColor as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val StrokeColorAttribute: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("strokeColor")
}
