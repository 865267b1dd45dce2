/*
 * Configures a Mapbox-backed map. Builder collects the Mapbox map, view, context, API key and
 * Mapbox-only options; build() first creates a MapProvider from them through buildProvider and
 * stores it in mMap, then passes a new MPMapConfig to iBuild for the shared settings. The
 * overridden setters only call the base versions and cast the result back to Builder so call
 * chains keep the Mapbox-only methods. destroy() tears down the map held by that provider and
 * drops the reference.
 */
package com.quadarix.mapbox

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.quadarix.core.MPClusterIconAdapter
import com.quadarix.core.MPFloorSelectorInterface
import com.quadarix.core.MPIMapConfig
import com.quadarix.core.MPSelectionMode
import com.quadarix.core.models.IInfoWindowAdapter
import com.quadarix.core.models.MPIMapProvider
import com.quadarix.mapbox.internal.MapProvider

/**
 * Use MPMapConfig.Builder to initialize and configure the mapProvider instance
 */
open class MPMapConfig: MPIMapConfig() {

    class Builder: MPIMapConfig.Builder {

        private val mapboxMap: MapboxMap
        private val enableStyleImport: Boolean
        private val apiKey: String
        /**
         * This default is passed to MapProvider unless it is overridden through
         * setQuadaRixTransitionLevel.
         */
        private var transitionLevel: Double = 17.0
        /**
         * These stay null unless showMapMarkers or showRoadLabels is called, and are passed to
         * MapProvider unchanged.
         */
        private var mapMarkersVisible: Boolean? = null
        private var roadLabelsVisible: Boolean? = null

        /**
         * Treats the Activity as a plain Context and delegates to the Context constructor, keeping
         * the same enableStyleImport default.
         */
        constructor(activity: Activity, mapboxMap: MapboxMap, mapView: MapView, apiKey: String, enableStyleImport: Boolean = true) : this(
            activity as Context, mapboxMap, mapView, apiKey, enableStyleImport)

        /**
         * The context and mapView go to the base builder and are read back as mContext and
         * mMapView in buildProvider.
         */
        constructor(context: Context, mapboxMap: MapboxMap, mapView: MapView, apiKey: String, enableStyleImport: Boolean = true) : super(context, mapView) {
            this.mapboxMap = mapboxMap
            this.enableStyleImport = enableStyleImport
            this.apiKey = apiKey
        }

        /**
         * Only takes effect if called before build(), since the level is read when the provider is
         * created.
         */
        fun setQuadaRixTransitionLevel(transitionLevel: Double): Builder {
            this.transitionLevel = transitionLevel
            return this
        }

        fun showMapMarkers(b: Boolean?) = apply { mapMarkersVisible = b }
        fun showRoadLabels(b: Boolean?) = apply {
            roadLabelsVisible = b
        }

        /**
         * The mMapView cast relies on the base builder holding the MapView passed to the
         * constructor.
         */
        override fun buildProvider(): MPIMapProvider {
            // Set mapprovider
            return MapProvider(mapboxMap, mMapView as MapView, mContext, apiKey, enableStyleImport, transitionLevel, mapMarkersVisible, roadLabelsVisible)
        }

        override fun build(): MPMapConfig {
            // The provider is created and stored in mMap before iBuild fills in the new
            // MPMapConfig.
            mMap = buildProvider()
            return (iBuild(MPMapConfig()) as MPMapConfig)
        }

        override fun setClusterIconAdapter(imageAdapter: MPClusterIconAdapter): Builder {
            return super.setClusterIconAdapter(imageAdapter) as Builder
        }

        public override fun setInfoWindowAdapter(adapter: IInfoWindowAdapter): Builder {
            return super.setInfoWindowAdapter(adapter) as Builder
        }

        override fun setShowUserPosition(b: Boolean): Builder {
            return super.setShowUserPosition(b) as Builder
        }

        override fun setShowInfoWindowOnLocationClicked(b: Boolean): Builder {
            return super.setShowInfoWindowOnLocationClicked(b) as Builder
        }

        override fun setTileFadeInEnabled(enabled: Boolean): Builder {
            return super.setTileFadeInEnabled(enabled) as Builder
        }

        /**
         * Declared to return the base Builder type, so a Kotlin chain after this call sees only
         * base methods unless it casts back, even though the object is this Builder; the same
         * holds for setMapFont, setFloorSelectionMode and setInitialFloorIndex.
         */
        override fun setBuildingSelectionMode(mode: MPSelectionMode): MPIMapConfig.Builder {
            return super.setBuildingSelectionMode(mode) as Builder
        }

        override fun setMapFont(typeface: Typeface): MPIMapConfig.Builder {
            return super.setMapFont(typeface) as Builder
        }

        override fun setMapLabelTextSize(textSize: Int): Builder {
            return super.setMapLabelTextSize(textSize) as Builder
        }

        override fun setMapLabelFont(typeface: Typeface, color: String, bold: Boolean): Builder {
            return super.setMapLabelFont(typeface, color, bold) as Builder
        }

        override fun setFloorSelectionMode(mode: MPSelectionMode): MPIMapConfig.Builder {
            return super.setFloorSelectionMode(mode) as Builder
        }

        override fun setShowFloorSelector(b: Boolean): Builder {
            return super.setShowFloorSelector(b) as Builder
        }

        override fun setFloorSelector(customFloorSelector: MPFloorSelectorInterface): Builder {
            return super.setFloorSelector(customFloorSelector) as Builder
        }


        override fun setInitialFloorIndex(initialFloorIndex: Int?): MPIMapConfig.Builder {
            return super.setInitialFloorIndex(initialFloorIndex) as Builder
        }
    }

    /**
     * Only a MapProvider gets destroyMap called on it, but mMap is cleared whatever type it held.
     */
    override fun destroy() {
        // Destroy the mapbox map
        (mMap as? MapProvider)?.destroyMap(this.getMapView())
        // De-reference the map provider
        mMap = null
    }
}
