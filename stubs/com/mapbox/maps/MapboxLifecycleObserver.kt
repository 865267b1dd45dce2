// Stand-in for com.mapbox.maps.MapboxLifecycleObserver of the Mapbox Maps SDK (not served on
// Maven Central).
package com.mapbox.maps

interface MapboxLifecycleObserver {
    fun onStart()
    fun onStop()
    fun onResume()
    fun onDestroy()
    fun onLowMemory()
}
