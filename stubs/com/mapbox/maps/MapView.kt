// Stand-in for MapView of the Mapbox Maps SDK (com.mapbox.maps:android is not served on Maven
// Central). Not the real library: an empty view that owns a stand-in MapboxMap, tells it its
// size, holds the plugins that the code fetches by id and passes its lifecycle calls to the
// lifecycle plugin; it draws nothing.
package com.mapbox.maps

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.animation.cameraAnimations
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.lifecycle.MapboxLifecyclePlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import com.mapbox.maps.viewannotation.ViewAnnotationManager

class MapView(context: Context) : FrameLayout(context) {
    /**
     * mapInitOptions is ignored here, unlike in the SDK.
     */
    constructor(context: Context, mapInitOptions: MapInitOptions) : this(context)

    @get:JvmName("mapboxMap")
    val mapboxMap = MapboxMap()

    fun getMapboxMap() = mapboxMap

    val viewAnnotationManager = ViewAnnotationManager()

    private val lifecycle = MapboxLifecyclePlugin()
    /**
     * There is no gestures or compass plugin here, so getPlugin gives null for them; the SDK's
     * default map view has both.
     */
    private val plugins: Map<String, Plugin> = mapOf(
        Plugin.MAPBOX_LIFECYCLE_PLUGIN_ID to lifecycle,
        Plugin.MAPBOX_LOGO_PLUGIN_ID to LogoPlugin(),
        Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID to AttributionPlugin(),
        Plugin.MAPBOX_CAMERA_PLUGIN_ID to mapboxMap.cameraAnimations,
        Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID to LocationComponentPlugin(),
        Plugin.MAPBOX_SCALEBAR_PLUGIN_ID to ScaleBarPlugin(),
    )

    /** The plugin with that id, or null when the view has none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPlugin(id: String): T? = plugins[id] as T?

    fun onStart() = lifecycle.dispatch(this) { onStart() }
    fun onStop() = lifecycle.dispatch(this) { onStop() }
    fun onDestroy() = lifecycle.dispatch(this) { onDestroy() }
    fun onLowMemory() = lifecycle.dispatch(this) { onLowMemory() }

    /** A tap goes to the map's click listeners with the tapped coordinate. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any ACTION_UP counts as a click here, even after a drag; the SDK reports only taps.
        if (event.action == MotionEvent.ACTION_UP) {
            mapboxMap.gestures.click(mapboxMap.coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble())))
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.width = w.toDouble()
        mapboxMap.height = h.toDouble()
    }
}

/** The options a MapView is built with; the stand-in keeps only the context. */
class MapInitOptions(val context: Context)
