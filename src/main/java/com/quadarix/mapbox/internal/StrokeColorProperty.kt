/*
 * Feeds strokeColor, the same literal as StrokeColorAttribute, into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val StrokeColorProperty: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("strokeColor")
}
