/*
 * Extension helpers: a class-name log tag capped at 24 characters, secant, and degree-radian
 * conversion.
 */
package com.quadarix.core

import kotlin.math.PI
import kotlin.math.cos

val Any.TAG: String
    get() = this.javaClass.simpleName.substring(0, this.javaClass.simpleName.length.coerceAtMost(24))

fun Double.sec(): Double = 1.0 / cos(this)

fun Double.toRadians(): Double = this * (PI / 180)

fun Double.toDegrees(): Double = this * (180 / PI)
