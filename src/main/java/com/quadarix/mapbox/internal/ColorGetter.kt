package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "color" property as given, with no default or conversion.
 */
internal object ColorGetter : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.g("color")
    }
}
