package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the sort key from the feature metadata.
 */
internal object SortKeyExpression: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "sortKey" property of the feature being styled.
            g("sortKey")
        }
    }
}
