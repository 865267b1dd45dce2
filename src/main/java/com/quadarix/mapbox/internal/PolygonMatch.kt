/*
 * Emits a get of the ISPOLYGON property followed by the label true, leaving the outputs to the
 * caller.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object PolygonMatch {
    val applyMatch: Expression.ExpressionBuilder.() -> Unit = {
            get(
                IsPolygonFilter.applyFilter
            )
            literal(true)
        }
}
