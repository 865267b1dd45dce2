package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Checks if a feature metadata has hasCollision is true
 */
internal object HasCollisionTrueMatch: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // True only when hasCollision equals boolean true; missing or false gives false.
            d(
                HasCollisionGetter
            )
            h(true)

        }
    }
}
