/*
 * Emits match arguments with labelType as the input: features whose type equals the floating type
 * value yield their formattedLabel property, and every other feature yields an empty string.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

/** Match Expression for floating labels */
internal object FloatingLabelMatch {
    val applyMatch: Expression.ExpressionBuilder.() -> Unit = {
            get(
                LabelTypeFilter.applyFilter
            )
            literal(MPLabelType.FLOATING.typeValue)
            get(
                FormattedLabelMatchFilter.applyFilter
            )
            literal("")
        }
}
