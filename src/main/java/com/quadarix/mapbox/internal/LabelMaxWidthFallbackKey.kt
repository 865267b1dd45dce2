package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'labelMaxWidth' property, used as the fallback of the match.
 */
internal object LabelMaxWidthFallbackKey : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Same key as LabelMaxWidthKey, so any width other than 0.0 is returned unchanged.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelMaxWidth")
    }
}
