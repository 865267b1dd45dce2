/*
 * Feeds the property name fillOpacity as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val FillOpacityProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("fillOpacity")
}
