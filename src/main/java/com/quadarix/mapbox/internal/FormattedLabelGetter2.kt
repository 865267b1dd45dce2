/*
 * Supplies the property name "formattedLabel" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val FormattedLabelGetter2: Expression.ExpressionBuilder.() -> Unit = {
   literal("formattedLabel")
}
