package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import expressions.MapConfig

/**
 * Returns true if 'labelType' is equal to 'FLAT'.
 */
internal object FlatLabelTypeMatch : (MapConfig.Builder) -> Unit {
    /**
     * Order matters: the property value comes first, then the value it is compared with.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(LabelTypeKey)
        builder.literal(MPLabelType.FLAT.typeValue)
    }
}
