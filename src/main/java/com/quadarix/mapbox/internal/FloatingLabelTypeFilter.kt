package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import expressions.MapConfig

internal object FloatingLabelTypeFilter : (MapConfig.FilterBuilder) -> Unit {
    // floating labels map to their formatted label, anything else to an empty string
    private fun MapConfig.FilterBuilder.configure() = this.apply {
        // The four steps must stay in this order: label type, floating type value, formatted
        // label, then the empty-string fallback.
        operand(LabelTypeGetter)
        text(MPLabelType.FLOATING.typeValue)
        operand(FormattedLabelMatchGetter)
        // Any label type other than FLOATING gets an empty string here.
        text("")
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
