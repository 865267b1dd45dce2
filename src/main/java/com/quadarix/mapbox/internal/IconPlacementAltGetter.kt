/*
 * Supplies the property name "iconPlacement" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IconPlacementAltGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("iconPlacement")
}
