/*
 * Appends the literal model2DImageId. ImageFilter reads this key through get to choose each
 * feature's image inside an image expression.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ModelImageIdGetter : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        literal("model2DImageId")
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
