package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the QuadaRix label type from the feature metadata.
 */
internal object LabelTypeGetter: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "labelType" property of the feature being styled.
            g("labelType")
        }
    }
}
