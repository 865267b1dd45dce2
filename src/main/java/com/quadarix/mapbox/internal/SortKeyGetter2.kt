/*
 * Supplies the property name "sortKey" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val SortKeyGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("sortKey")
}
