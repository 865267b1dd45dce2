package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the HasCollisionKeyBlock key with the literal false.
 */
internal object NoCollisionBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.d(HasCollisionKeyBlock)
    builder.h(false)
  }

  }
