/*
 * Adjusts basemap building opacity and label visibility from the camera zoom, measured against the
 * provider's transition level.
 */
package com.quadarix.mapbox.internal

import com.mapbox.bindgen.Value
import com.mapbox.maps.CameraState
import com.mapbox.maps.Style
import com.quadarix.core.MPFeatureType

internal class TransitionOpacityUpdater(
    private val state: CameraState,
    private val provider: MapProvider,
    private val style: Style
) {
    fun update() {
        // There are three bands, with z = zoom - 1 and level L: z above L hides the buildings, z
        // below L - 1 shows them, and in between the opacity falls linearly as L - z. With L = 18,
        // zoom 18.4 gives z = 17.4 and opacity 0.6, while zoom 18 gives 1 and zoom 19 gives 0,
        // matching the outer bands.
        val transitionedToMaxZoom: Double =
            state.zoom - 1

        // If we are transitioning to a building at an indoor zoom level
        if (transitionedToMaxZoom > provider.quadaRixTransitionLevel) {
            style.setStyleImportConfigProperty(
                "basemap",
                "buildingsOpacity",
                Value.valueOf(0L)
            )
            // Labels are changed only when the provider leaves their visibility null, so an
            // explicit true or false set at style load wins; between the bands, labels keep
            // whatever the last band crossed set.
            if (provider.mapMarkersVisible == null) {
                style.setStyleImportConfigProperty(
                    "basemap",
                    "showPointOfInterestLabels",
                    Value.valueOf(false)
                )
                style.setStyleImportConfigProperty(
                    "basemap",
                    "showPlaceLabels",
                    Value.valueOf(false)
                )
            }
            if (provider.roadLabelsVisible == null) {
                style.setStyleImportConfigProperty(
                    "basemap",
                    "showRoadLabels",
                    Value.valueOf(false)
                )
            }
        } else if (transitionedToMaxZoom < provider.quadaRixTransitionLevel - 1) {
            // With extruded buildings hidden, the opacity is not restored and keeps whatever value
            // was last set, such as 0 from a closer zoom.
            if (!provider.hiddenFeatures.contains(MPFeatureType.EXTRUDED_BUILDINGS)) {
                style.setStyleImportConfigProperty(
                    "basemap",
                    "buildingsOpacity",
                    Value.valueOf(1L)
                )
            }
            if (provider.mapMarkersVisible == null) {
                style.setStyleImportConfigProperty(
                    "basemap",
                    "showPointOfInterestLabels",
                    Value.valueOf(true)
                )

                style.setStyleImportConfigProperty(
                    "basemap",
                    "showPlaceLabels",
                    Value.valueOf(true)
                )
            }

            if (provider.roadLabelsVisible == null) {
                style.setStyleImportConfigProperty(
                    "basemap",
                    "showRoadLabels",
                    Value.valueOf(true)
                )
            }
        } else if (!provider.hiddenFeatures.contains(MPFeatureType.EXTRUDED_BUILDINGS)) {
            // Scale the opacity level from 0 to 1
            style.setStyleImportConfigProperty(
                "basemap",
                "buildingsOpacity",
                Value.valueOf(provider.quadaRixTransitionLevel - transitionedToMaxZoom)
            )
        }
    }
}
