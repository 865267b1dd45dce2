/*
 * Adds the string key labelOffSet as one literal argument, so that get can read that feature
 * property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelOffSetAttribute: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal("labelOffSet")
})
