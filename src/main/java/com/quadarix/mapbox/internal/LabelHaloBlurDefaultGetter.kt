package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Emits exactly the same "labelHaloBlur" read as LabelHaloBlurGetter.
 */
internal object LabelHaloBlurDefaultGetter : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.g("labelHaloBlur")
    }
}
