/*
 * Yields the property name "formattedLabel" as a literal expression argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val FormattedLabelTextGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal("formattedLabel")
}
