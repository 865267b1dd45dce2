package com.quadarix.mapbox.internal

import m4.a_2

/**
 * The icon image comes only from the iconId property.
 */
internal val IconImageExpression: a_2.c_2.() -> Unit = {
   d(IconIdGetter)
}
