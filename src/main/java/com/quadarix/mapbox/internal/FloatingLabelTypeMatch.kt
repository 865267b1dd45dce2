package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import expressions.MapConfig

/**
 * Compares the "labelType" property with the FLOATING type value; unlike FloatingLabelTypeFilter,
 * it adds no output or fallback.
 */
internal object FloatingLabelTypeMatch : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        operand(LabelTypeKeyGetter)
        text(MPLabelType.FLOATING.typeValue)
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
