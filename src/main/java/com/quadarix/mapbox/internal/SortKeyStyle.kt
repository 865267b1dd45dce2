/*
 * Appends the string literal sortKey to an expression builder, giving that property name as one
 * argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key of the 'sortKey' property.
 */
internal object SortKeyStyle : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("sortKey")
    }
}
