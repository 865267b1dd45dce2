package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the feature-flag lookup with true, the case of a feature.
 */
internal val IsFeatureExpression: a_2.b_2.() -> Unit = {
   d(IsFeatureGetter)
   h(true)
}
