/*
 * Adds two arguments, the feature's IS3DFEATURE value and true, which an enclosing comparison then
 * tests.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Is3DFeatureFilter : (Expression.ExpressionBuilder) -> Unit by ({
    it.get(Is3DFeatureAttribute)
    it.literal(true)
})
