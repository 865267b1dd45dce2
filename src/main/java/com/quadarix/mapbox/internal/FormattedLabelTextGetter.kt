package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads "formattedLabel", the same key as FormattedLabelGetter2.
 */
internal val FormattedLabelTextGetter: a_2.b_2.() -> Unit = {
   g("formattedLabel")
}
