package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "labelOpacity" property as given, with no default.
 */
internal object LabelOpacityGetter : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.g("labelOpacity")
    }
}
