package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads "formattedLabel", the same key as FormattedLabelTextGetter.
 */
internal val FormattedLabelGetter2: a_2.b_2.() -> Unit = {
   g("formattedLabel")
}
