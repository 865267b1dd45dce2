/*
 * Writes the same labelHaloWidth literal as LabelHaloWidthStyle, so either object yields an
 * identical argument in the builder.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'labelHaloWidth' property.
 */
internal object LabelHaloWidthDefaultStyle : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelHaloWidth")
    }
}
