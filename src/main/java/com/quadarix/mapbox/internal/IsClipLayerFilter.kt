/*
 * Adds a string literal taken from GeneralAttributes.ISCLIPLAYER, so the emitted key follows that
 * enum's attribute value.
 */
package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IsClipLayerFilter {
    val applyFilter: Expression.ExpressionBuilder.() -> Unit = {
        literal(GeneralAttributes.ISCLIPLAYER.attribute)
    }
}
