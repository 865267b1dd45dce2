package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Checks if a feature metadata has isFeature is true
 */
internal object IsFeatureTrueMatch: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // True only when the isFeature property equals boolean true.
            d(
                IsFeatureGetter
            )
            h(true)

        }
    }
}
