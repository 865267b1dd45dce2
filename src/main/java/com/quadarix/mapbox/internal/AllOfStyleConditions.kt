package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Checks if the feature metadata is a QuadaRix labelType "GRAPHIC", has collisions and is marked as a feature.
 */
internal object AllOfStyleConditions: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // All three conditions must hold; one false or missing property makes the whole check
            // false.
            c(
                LabelTypeGraphicMatch
            )
            c(
                HasCollisionTrueMatch
            )
            c(
                IsFeatureTrueMatch
            )
        }
    }
}
