// Stand-in for the gestures plugin of the Mapbox Maps SDK (not served on Maven Central). Not the
// real library: it keeps the click and move listeners; the stand-in MapView hands a tap to the
// click listeners with the tapped coordinate.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

class GesturesPlugin {
    private val clickListeners = mutableListOf<OnMapClickListener>()
    /**
     * Move listeners are kept but never called here; the SDK calls them while the map is dragged.
     */
    private val moveListeners = mutableListOf<OnMoveListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) { clickListeners.add(listener) }
    fun removeOnMapClickListener(listener: OnMapClickListener) { clickListeners.remove(listener) }
    fun addOnMoveListener(listener: OnMoveListener) { moveListeners.add(listener) }
    fun removeOnMoveListener(listener: OnMoveListener) { moveListeners.remove(listener) }

    /** A tap at [point]: the listeners are asked in turn until one consumes it. */
    fun click(point: Point): Boolean = clickListeners.toList().any { it.onMapClick(point) }
}

fun MapboxMap.gesturesPlugin(block: GesturesPlugin.() -> Unit) = gestures.block()

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) = gestures.addOnMapClickListener(listener)

fun MapboxMap.addOnMoveListener(listener: OnMoveListener) = gestures.addOnMoveListener(listener)
