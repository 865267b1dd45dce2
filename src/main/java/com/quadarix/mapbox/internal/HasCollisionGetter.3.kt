package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "hasCollision" feature property by that exact key.
 */
internal val HasCollisionGetter: a_2.b_2.() -> Unit = {
   g("hasCollision")
}
