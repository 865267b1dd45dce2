/*
 * Feeds the property name sortKey as a literal into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val SortKeyPropertyBuilder: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("sortKey")
}
