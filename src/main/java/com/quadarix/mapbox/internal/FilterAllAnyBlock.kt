/*
 * Adds three conditions to the caller's expression: the isFeature value equals true, hasCollision
 * equals false, and a marker-or-floating-label check.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FilterAllAnyBlock : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.eq(ShowFeatureBlock)
        builder.eq(NoCollisionBlock)

        // Nested "any" expression built from AnyMarkerOrLabelBlock
        builder.arguments.add(Expression.ExpressionBuilder("any").apply {
            AnyMarkerOrLabelBlock(this)
        }.build())
    }

}
