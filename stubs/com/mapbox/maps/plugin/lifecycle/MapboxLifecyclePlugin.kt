// Stand-in for the lifecycle plugin of the Mapbox Maps SDK (not served on Maven Central). Not the
// real library: it hands the MapView's lifecycle calls to the observers registered for it.
package com.mapbox.maps.plugin.lifecycle

import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLifecycleObserver
import com.mapbox.maps.plugin.Plugin

class MapboxLifecyclePlugin : Plugin {
    private val observers = mutableListOf<Pair<MapView, MapboxLifecycleObserver>>()

    /**
     * Observers are called only through dispatch, never from an Android Lifecycle as in the SDK.
     */
    fun registerLifecycleObserver(mapView: MapView, observer: MapboxLifecycleObserver) {
        observers.add(mapView to observer)
    }

    /** Calls [event] on each observer registered for [mapView]. */
    fun dispatch(mapView: MapView, event: MapboxLifecycleObserver.() -> Unit) {
        observers.filter { it.first === mapView }.forEach { it.second.event() }
    }
}
