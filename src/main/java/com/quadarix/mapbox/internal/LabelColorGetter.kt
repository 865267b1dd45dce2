package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "labelColor" property as given, with no default or conversion.
 */
internal object LabelColorGetter : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.g("labelColor")
    }
}
