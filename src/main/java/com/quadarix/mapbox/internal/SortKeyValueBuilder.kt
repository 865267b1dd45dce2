/*
 * Feeds sortKey, the same literal as SortKeyPropertyBuilder, into an expression builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val SortKeyValueBuilder: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("sortKey")
}
