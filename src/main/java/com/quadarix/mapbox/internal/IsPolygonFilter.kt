/*
 * Adds the ISPOLYGON attribute value as a string literal, which PolygonMatch wraps in get to read
 * that feature property.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IsPolygonFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(GeneralAttributes.ISPOLYGON.attribute)
    }
}
