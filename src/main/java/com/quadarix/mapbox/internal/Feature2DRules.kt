/*
 * Appends two equality tests to a caller's expression builder. The feature property named by
 * GeneralAttributes.IS2DFEATURE must equal true, and elevated2DModel must equal false. The
 * enclosing expression decides how the two tests combine.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.quadarix.mapbox.attributes.GeneralAttributes

internal val Feature2DRules: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.eq {
        get(Is2DFeatureKey)
        literal(true)
    }
    it.eq {
        get(Elevated2DModelKey)
        literal(false)
    }
}

private val Is2DFeatureKey: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal(GeneralAttributes.IS2DFEATURE.attribute)
}

private val Elevated2DModelKey: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal("elevated2DModel")
}
