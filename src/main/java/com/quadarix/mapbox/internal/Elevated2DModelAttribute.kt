/*
 * Adds the string key elevated2DModel as one literal argument to the expression being built.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object Elevated2DModelAttribute : (Expression.ExpressionBuilder) -> Unit by ({
    it.literal("elevated2DModel")
})
