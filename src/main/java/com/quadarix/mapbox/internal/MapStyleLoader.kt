/*
 * Sets up the provider's map: it either loads a remote style URL or takes the map's current style,
 * registers reference clearing on destroy, turns off the scale bar and attaches a MapRenderer.
 * Whichever style arrives is stored on the provider and broadcast to its style-load callbacks.
 * Only the URL path then applies the basemap label settings and subscribes to camera changes, so
 * that building opacity and labels follow the zoom.
 */
package com.quadarix.mapbox.internal

import android.content.Context
import com.mapbox.bindgen.Value
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

internal class MapStyleLoader(
    private val loadFromUrl: Boolean,
    private val provider: MapProvider,
    private val context: Context
) {
    fun load() {
        if (loadFromUrl) {
            // The loaded style goes through applyStyleImportConfig, which also wires camera-driven
            // transitions; the getStyle branch below only records the style.
            provider.mapboxMap?.loadStyle("mapbox://styles/example-org/example-style-id") { applyStyleImportConfig(provider, it) }
        } else {
            provider.mapboxMap?.getStyle { onStyleLoaded(provider, it) }
        }

        handleOnDestroyed(
            provider.mapView,
            provider.getActivity(context),
            ClearRefsOnDestroy(provider)
        )

        val scalebarPlugin: ScaleBarPlugin =
            provider.mapView.getPlugin<ScaleBarPlugin>(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID)!!
        // The scale bar plugin must be installed on the view, or the non-null assertion above
        // throws. The map shows no scale bar.
        scalebarPlugin.enabled = false

        // Creating the map renderer
        provider.mapboxMap?.let { map ->
            provider.mapRenderer = MapRenderer(map, provider, provider.mainDispatcher)
        }
    }

    companion object {
        /**
         * Entry point that only records and broadcasts the style, without the import-config or
         * camera work of applyStyleImportConfig.
         */
        fun onStyleLoaded(provider: MapProvider, it: Style) = assignStyle(provider, it)

        private fun assignStyle(provider: MapProvider, it: Style) {
            provider.mapStyle = it
            provider.styleLoadCallbacks.notifyCallbacks(it)
        }

        private fun applyStyleImportConfig(provider: MapProvider, it: Style) {
            provider.mapStyle = it

            provider.styleLoadCallbacks.notifyCallbacks(it)

            // mapMarkersVisible has three states: true or false forces the basemap
            // point-of-interest and place labels, while null leaves them for
            // TransitionOpacityUpdater to toggle by zoom.
            when (provider.mapMarkersVisible) {
                true -> {
                    // Setting Mapbox label visibility to true
                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showPointOfInterestLabels",
                        Value.valueOf(true)
                    )

                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showPlaceLabels",
                        Value.valueOf(true)
                    )
                }
                false -> {
                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showPointOfInterestLabels",
                        Value.valueOf(false)
                    )

                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showPlaceLabels",
                        Value.valueOf(false)
                    )
                }
                else -> {} // Do nothing
            }

            // roadLabelsVisible follows the same rule, for road labels alone.
            when (provider.roadLabelsVisible) {
                true -> {
                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showRoadLabels",
                        Value.valueOf(true)
                    )
                }
                false -> {
                    it.setStyleImportConfigProperty(
                        "basemap",
                        "showRoadLabels",
                        Value.valueOf(false)
                    )
                }
                else -> {
                    // Do nothing
                }
            }

            provider.mapboxMap?.apply {
                // The listener reads provider.mapStyle on each change, so it acts on whichever
                // style is current at that moment, not necessarily the one loaded here.
                val cameraChangedListener = subscribeCameraChanged(CameraChangedCallback {
                    onCameraChanged(provider, it)
                })

                // Kept in provider.cancelables so the subscription can be cancelled along with the
                // provider's other subscriptions.
                provider.cancelables.add(cameraChangedListener)
                // Applies the transition once right away, since no camera change may follow the
                // style load; here it is the loaded Style, not a camera event.
                provider.applyTransitionBasedOnZoom(cameraState, it)
            }
        }

        private fun onCameraChanged(provider: MapProvider, it: CameraChanged) {
            provider.mapStyle?.let { style ->
                provider.applyTransitionBasedOnZoom(it.cameraState, style)
            }
        }
    }
}
