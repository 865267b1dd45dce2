/*
 * Supplies the attribute name held by GeneralAttributes.ISFEATURE as a literal expression
 * argument.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IsFeatureGetter: Expression.ExpressionBuilder.() -> Unit = {
   literal(GeneralAttributes.ISFEATURE.attribute)
}
