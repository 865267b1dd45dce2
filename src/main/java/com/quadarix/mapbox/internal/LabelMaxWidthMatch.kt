package com.quadarix.mapbox.internal

import m4.a_2

/**
 * The same "labelMaxWidth" read comes first and last, with the bounds 0.0 and 9.999999999E9
 * between them.
 */
internal object LabelMaxWidthMatch : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.d { g("labelMaxWidth") }
        builder.e(0.0)
        builder.e(
            9.999999999E9
        )
        builder.d { g("labelMaxWidth") }
    }
}
