/*
 * Unlike its sibling getters, takes its key from GeneralAttributes.ISFEATURE instead of an inline
 * string. IsFeatureFilter passes this object to get to read that property.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IsFeatureGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal(GeneralAttributes.ISFEATURE.attribute)
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
