/*
 * Adds two equality expressions, one built from IsPolygonTrueFilter and one from
 * IsClipLayerTrueFilter, for an enclosing expression to combine.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object PolygonFilters: (Expression.ExpressionBuilder) -> Unit by ({
    it.eq(IsPolygonTrueFilter)
    it.eq(IsClipLayerTrueFilter)
})
