/*
 * Wraps three MapComponents calls as objects built from a receiver plus reflective metadata. Only
 * the receiver is read when invoked, and it is cast to MapComponents, so any other receiver throws
 * ClassCastException.
 */
package com.welbemex.mapspeople.dependencies

import com.quadarix.core.MapControl
import com.welbemex.mapspeople.map.MapComponents
import com.welbemex.mapspeople.map.abstraction.MapController

/**
 * Bound references to MapComponents's members, built by the Java factories with the receiver
 * and the member's name and signature; invoking one calls that member on the receiver.
 */
class ClearSelectedLocationReference(
    val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
) : () -> Unit {
    /**
     * A plain call that returns at once, even before the map control exists, since
     * clearSelectedLocation checks that first.
     */
    override fun invoke() = (receiver as MapComponents).clearSelectedLocation()
}

class ModoMapReference(
    val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
) {
    /**
     * Suspends the caller until MapComponents is ready, through getModoMap.
     */
    suspend operator fun invoke(): MapController = (receiver as MapComponents).getModoMap()
}

class MapControlReference(
    val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
) {
    /**
     * Same as above, but waits through getMapControl.
     */
    suspend operator fun invoke(): MapControl = (receiver as MapComponents).getMapControl()
}
