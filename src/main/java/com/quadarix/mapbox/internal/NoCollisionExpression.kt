package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the hasCollision lookup with false, the case without collision.
 */
internal val NoCollisionExpression: a_2.b_2.() -> Unit = {
   d(HasCollisionGetter)
   h(false)
}
