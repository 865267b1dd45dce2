// Stand-in for MapView of the Mapbox Maps SDK (com.mapbox.maps:android is not served on Maven
// Central). Not the real library: an empty view that owns a stand-in MapboxMap and tells it its
// size; it draws nothing.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout

class MapView(context: Context) : FrameLayout(context) {
    @get:JvmName("mapboxMap")
    val mapboxMap = MapboxMap()

    fun getMapboxMap() = mapboxMap

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.width = w.toDouble()
        mapboxMap.height = h.toDouble()
    }
}
