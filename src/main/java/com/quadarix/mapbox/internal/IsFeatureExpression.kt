/*
 * Emits the ISFEATURE attribute lookup followed by true, for eq comparison.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal val IsFeatureExpression: Expression.ExpressionBuilder.() -> Unit = {
   get(IsFeatureGetter)
   literal(true)
}
