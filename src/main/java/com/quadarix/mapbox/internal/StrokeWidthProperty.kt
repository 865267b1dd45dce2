/*
 * Feeds the property name strokeWidth as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val StrokeWidthProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("strokeWidth")
}
