/*
 * Supplies the property name "labelHaloBlur" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val LabelHaloBlurGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("labelHaloBlur")
}
