/*
 * Adds two arguments, the feature's IS2DFEATURE value and true, which an enclosing comparison then
 * tests.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Is2DFeatureFilter: (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Is2DFeatureAttribute)
    it.literal(true)
})
