/*
 * Adds two equality tests and a nested any of two more to the caller's builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object AllFilterBuilder : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.eq(IsFeatureFilter)
        builder.eq(HasCollisionFilter)
        // Added as one argument, so either inner equality is enough.
        builder.arguments.add(Expression.ExpressionBuilder("any").apply {
            eq(HasMarkerFilter)
            eq(FloatingLabelTypeMatch)
        }.build())
    }
}
