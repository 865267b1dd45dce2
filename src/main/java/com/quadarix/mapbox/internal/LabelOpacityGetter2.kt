/*
 * Supplies the property name "labelOpacity" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelOpacityGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelOpacity")
}
