/*
 * Supplies the property name "iconOpacity" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IconOpacityGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("iconOpacity")
}
