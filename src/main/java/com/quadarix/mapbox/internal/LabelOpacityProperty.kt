/*
 * Feeds the property name labelOpacity as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelOpacityProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("labelOpacity")
}
