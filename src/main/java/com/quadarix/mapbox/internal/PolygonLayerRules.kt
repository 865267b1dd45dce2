/*
 * Appends two equality tests to a caller's expression builder. The property named by
 * GeneralAttributes.ISPOLYGON must equal true, and the one named by GeneralAttributes.ISCLIPLAYER
 * must equal false. The enclosing expression decides how the two tests combine.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.quadarix.mapbox.attributes.GeneralAttributes

internal val PolygonLayerRules: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.eq {
        get(IsPolygonKey)
        literal(true)
    }
    it.eq {
        get(IsClipLayerKey)
        literal(false)
    }
}

private val IsPolygonKey: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal(GeneralAttributes.ISPOLYGON.attribute)
}

private val IsClipLayerKey: (Expression.ExpressionBuilder) -> Unit = { it ->
    it.literal(GeneralAttributes.ISCLIPLAYER.attribute)
}
