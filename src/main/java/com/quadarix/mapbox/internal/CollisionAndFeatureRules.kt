package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * These three parts are added in this order: collision, no collision, feature.
 */
internal val CollisionAndFeatureRules: Expression.ExpressionBuilder.() -> Unit = {
   eq(HasCollisionTrueMatch)
   eq(NoCollisionExpression) // hasCollision is false
   eq(IsFeatureExpression) // the feature attribute is true
}
