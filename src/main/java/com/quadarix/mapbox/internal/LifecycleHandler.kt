package com.quadarix.mapbox.internal

import android.app.Activity
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLifecycleObserver

internal fun handleOnDestroyed(view: MapView? = null, activity: Activity? = null, action: () -> Unit) {
    view?.apply {
        // Throws if the view has no plugin registered under this id.
        getPlugin<I4.a_2>("MAPBOX_LIFECYCLE_PLUGIN_ID")!!.run {
            k(view, object: MapboxLifecycleObserver {
                override fun onStart() { }

                override fun onStop() { }

                override fun onResume() { }

                // Only destroy runs the action; the other lifecycle callbacks do nothing.
                override fun onDestroy() {
                    action()
                }

                override fun onLowMemory() { }
            })
        }
    }
}
