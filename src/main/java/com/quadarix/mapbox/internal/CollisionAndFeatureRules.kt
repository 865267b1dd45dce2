package com.quadarix.mapbox.internal

import m4.a_2

/**
 * These three parts are added in this order: collision, no collision, feature.
 */
internal val CollisionAndFeatureRules: a_2.b_2.() -> Unit = {
   c(CollisionExpression)
   c(NoCollisionExpression) // hasCollision is false
   c(IsFeatureExpression) // the feature attribute is true
}
