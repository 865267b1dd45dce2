/*
 * A suspending function object that records each map centre it is called with; the latest call
 * wins and earlier centres are overwritten.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.models.MPLatLng
import kotlin.coroutines.Continuation

/** Stores each map centre in the holder that the location search reads its near point from. */
class WrappedFlowCollector(
    private val centerHolder: CenterHolder, completion: Continuation<*>?,
) : suspend (MPLatLng) -> Unit {
    override suspend fun invoke(center: MPLatLng) {
        centerHolder.center = center
    }
}
