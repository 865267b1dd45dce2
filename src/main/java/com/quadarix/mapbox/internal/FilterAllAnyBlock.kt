package com.quadarix.mapbox.internal

import m4.a_2

internal object FilterAllAnyBlock : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.c(ShowFeatureBlock)
        builder.c(NoCollisionBlock)

        // Nested "any" expression built from AnyMarkerOrLabelBlock
        builder.b.add(a_2.b_2("any").apply {
            // The nested builder is finished with a() and its result is appended to b directly.
            AnyMarkerOrLabelBlock(this)
        }.a())
    }

}
