/*
 * Supplies the property name "color" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val ColorGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("color")
}
