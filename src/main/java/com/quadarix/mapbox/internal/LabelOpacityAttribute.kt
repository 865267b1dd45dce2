/*
 * Adds the string key labelOpacity as one literal argument, so that get can read that feature
 * property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelOpacityAttribute: (Expression.ExpressionBuilder) -> Unit by ({
    it.literal("labelOpacity")
})
