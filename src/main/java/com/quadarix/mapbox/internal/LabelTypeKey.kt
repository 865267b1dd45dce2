/*
 * Appends the string literal labelType; FlatLabelTypeMatch reads it with get and compares it with
 * MPLabelType.FLAT.typeValue.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'labelType' property.
 */
internal object LabelTypeKey : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("labelType")
    }
}
