package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Returns true if 'labelType' is equal to 'FLAT'.
 */
internal object FlatLabelTypeMatch : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Order matters: the property value comes first, then the value it is compared with.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(LabelTypeKey)
        builder.literal(MPLabelType.FLAT.typeValue)
    }
}
