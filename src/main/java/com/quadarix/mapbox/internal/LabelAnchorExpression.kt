/*
 * Adds only the string literal "labelAnchor" to a builder, naming a feature property; reading its
 * value needs an enclosing get, as the matchers here use.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the label anchor from the feature metadata.
 */
internal object LabelAnchorExpression: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("labelAnchor")
        }
    }
}
