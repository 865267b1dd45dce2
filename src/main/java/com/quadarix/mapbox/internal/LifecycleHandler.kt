/*
 * Runs a callback when a MapView's lifecycle plugin reports destruction, by registering an
 * observer that ignores every other lifecycle event.
 */
package com.quadarix.mapbox.internal

import android.app.Activity
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLifecycleObserver
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.lifecycle.MapboxLifecyclePlugin

internal fun handleOnDestroyed(view: MapView? = null, activity: Activity? = null, action: () -> Unit) {
    // With a null view nothing is registered, so action never runs.
    view?.apply {
        // Throws if the view has no lifecycle plugin.
        getPlugin<MapboxLifecyclePlugin>(Plugin.MAPBOX_LIFECYCLE_PLUGIN_ID)!!.run {
            registerLifecycleObserver(view, object: MapboxLifecycleObserver {
                override fun onStart() { }

                override fun onStop() { }

                override fun onResume() { }

                override fun onDestroy() {
                    action()
                }

                override fun onLowMemory() { }
            })
        }
    }
}
