/*
 * Appends two arguments to the caller's builder: a get of the labelType property, then the
 * floating label type value. The enclosing expression does the comparing.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FloatingLabelTypeMatch : (Expression.ExpressionBuilder) -> Unit {
    private fun Expression.ExpressionBuilder.configure() {
        get(LabelTypeKeyGetter)
        literal(MPLabelType.FLOATING.typeValue)
    }
    
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
