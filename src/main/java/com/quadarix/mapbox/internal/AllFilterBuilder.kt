package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Adds the feature and collision filters, then one nested "any" group, so a feature needs both
 * plus either a marker or a floating label type.
 */
internal object AllFilterBuilder : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        builder.c(IsFeatureFilter)
        builder.c(HasCollisionFilter)
        builder.b.add(a_2.b_2("any").apply {
            c(HasMarkerFilter)
            c(FloatingLabelTypeMatch)
        }.a())
    }
}
