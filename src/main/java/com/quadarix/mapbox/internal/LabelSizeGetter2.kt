package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Emits a single call reading the "labelSize" property; nothing else is added.
 */
internal object LabelSizeGetter2 : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.g("labelSize")
    }
}
