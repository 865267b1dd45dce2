package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches a hasCollision boolean from the feature metadata.
 */
internal object HasCollisionGetter: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "hasCollision" property of the feature being styled.
            g("hasCollision")
        }
    }
}
