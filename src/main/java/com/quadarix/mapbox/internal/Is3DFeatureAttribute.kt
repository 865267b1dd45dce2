/*
 * Adds the key named by GeneralAttributes.IS3DFEATURE as one literal argument, so that get can
 * read that feature property.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Is3DFeatureAttribute : (Expression.ExpressionBuilder) -> Unit by ({
    it.literal(GeneralAttributes.IS3DFEATURE.attribute)
})
