package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.a_2

/**
 * The key comes from GeneralAttributes.ISFEATURE, not a literal string.
 */
internal val IsFeatureGetter: a_2.b_2.() -> Unit = {
   g(GeneralAttributes.ISFEATURE.attribute)
}
