/*
 * Supplies the property name "labelOffSet", spelled exactly so, as a literal.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelOffsetGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelOffSet")
}
