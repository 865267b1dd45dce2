package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the label anchor from the feature metadata.
 */
internal object LabelAnchorExpression: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "labelAnchor" property of the feature being styled.
            g("labelAnchor")
        }
    }
}
