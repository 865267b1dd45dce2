/*
 * Supplies the property name "height" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val HeightGetter: (Expression.ExpressionBuilder.() -> Unit) = {
   literal("height")
}
