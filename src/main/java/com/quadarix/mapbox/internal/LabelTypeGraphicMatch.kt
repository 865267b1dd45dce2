package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import m4.a_2

/**
 * Checks if a feature metadata has QuadaRix labelType "GRAPHIC"
 */
internal object LabelTypeGraphicMatch: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Compares the feature's label type against the GRAPHIC type value; true only on
            // equality.
            d(
                LabelTypeGetter
            )
            g(
                MPLabelType.GRAPHIC.typeValue
            )

        }
    }
}
