/*
 * Writes the property name held by GeneralAttributes.ISFEATURE into the builder as a string
 * literal; IsFeatureTrueMatch wraps it in get so the matching feature property is read.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches a isFeature boolean from the feature metadata.
 */
internal object IsFeatureGetter: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal(GeneralAttributes.ISFEATURE.attribute)
        }
    }
}
