package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.a_2

/**
 * Fetches a isFeature boolean from the feature metadata.
 */
internal object IsFeatureGetter: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // The property name comes from GeneralAttributes, so renaming it there changes this
            // lookup.
            g(GeneralAttributes.ISFEATURE.attribute)
        }
    }
}
