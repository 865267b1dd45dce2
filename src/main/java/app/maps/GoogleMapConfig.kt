/*
 * Configures a map backed by a Google map. The nested builder collects options through its
 * inherited setters. On build() it creates a MapLayerManager provider from the Google map, map id,
 * view and context, stores it in mMap, and hands a new GoogleMapConfig to the base iBuild. Each
 * setter override only forwards to the base class and narrows the return type, so chained calls
 * stay on this builder and end in its build().
 */
package app.maps

import android.graphics.Typeface
import android.view.View
import app.labels.MapLayerManager
import com.google.android.gms.maps.GoogleMap
import com.quadarix.core.MPClusterIconAdapter
import com.quadarix.core.MPFloorSelectorInterface
import com.quadarix.core.MPIMapConfig
import com.quadarix.core.MPSelectionMode
import com.quadarix.core.models.IInfoWindowAdapter
import com.quadarix.core.models.MPIMapProvider
import android.app.Activity

class GoogleMapConfig: MPIMapConfig() {

    /**
     * Releases nothing, because this config holds no resources of its own.
     */
    override fun destroy() {}

    /**
     * The Google map, map id and view are kept only to be passed to the provider in
     * buildProvider().
     */
    class GoogleMapConfigBuilder(context: Activity,
                                 private val providerOptions: GoogleMap,
                                 private val mapId: String, private val mapView: View) : MPIMapConfig.Builder(context, mapView) {

        /**
         * Always true; it is passed to every MapLayerManager this builder creates.
         */
        private val enabled = true

        /**
         * The cast succeeds only if the base setter returns an object of this builder's type;
         * otherwise it throws ClassCastException. The same holds for every setter below.
         */
        override fun setBuildingSelectionMode(mode: MPSelectionMode): GoogleMapConfigBuilder {
            return super.setBuildingSelectionMode(mode) as GoogleMapConfigBuilder
        }

        override fun setClusterIconAdapter(imageAdapter: MPClusterIconAdapter): GoogleMapConfigBuilder {
            return super.setClusterIconAdapter(imageAdapter) as GoogleMapConfigBuilder
        }

        override fun setFloorSelectionMode(mode: MPSelectionMode): GoogleMapConfigBuilder {
            return super.setFloorSelectionMode(mode) as GoogleMapConfigBuilder
        }

        override fun setFloorSelector(customFloorSelector: MPFloorSelectorInterface): GoogleMapConfigBuilder {
            return super.setFloorSelector(customFloorSelector) as GoogleMapConfigBuilder
        }

        override fun setInfoWindowAdapter(adapter: IInfoWindowAdapter): GoogleMapConfigBuilder {
            return super.setInfoWindowAdapter(adapter) as GoogleMapConfigBuilder
        }

        override fun setInitialFloorIndex(index: Int?): GoogleMapConfigBuilder {
            return super.setInitialFloorIndex(index) as GoogleMapConfigBuilder
        }

        override fun setMapFont(typeface: Typeface): GoogleMapConfigBuilder {
            return super.setMapFont(typeface) as GoogleMapConfigBuilder
        }

        override fun setMapLabelFont(
            typeface: Typeface,
            color: String,
            bold: Boolean
        ): GoogleMapConfigBuilder {
            return super.setMapLabelFont(typeface, color, bold) as GoogleMapConfigBuilder
        }

        override fun setMapLabelTextSize(size: Int): GoogleMapConfigBuilder {
            return super.setMapLabelTextSize(size) as GoogleMapConfigBuilder
        }

        override fun setShowFloorSelector(show: Boolean): GoogleMapConfigBuilder {
            return super.setShowFloorSelector(show) as GoogleMapConfigBuilder
        }

        override fun setShowInfoWindowOnLocationClicked(show: Boolean): GoogleMapConfigBuilder {
            return super.setShowInfoWindowOnLocationClicked(show) as GoogleMapConfigBuilder
        }

        override fun setShowUserPosition(show: Boolean): GoogleMapConfigBuilder {
            return super.setShowUserPosition(show) as GoogleMapConfigBuilder
        }

        override fun setTileFadeInEnabled(enabled: Boolean): GoogleMapConfigBuilder {
            return super.setTileFadeInEnabled(enabled) as GoogleMapConfigBuilder
        }

        /**
         * Uses mContext from the base builder, which is the Activity given to the constructor.
         */
        override fun buildProvider(): MPIMapProvider {
            return MapLayerManager(providerOptions, mapId, mapView, mContext, enabled)
        }

        override fun build(): GoogleMapConfig {
            // mMap is assigned before iBuild is called, and each call to build() creates a new
            // MapLayerManager.
            mMap = buildProvider()
            // The config passed in is a new GoogleMapConfig, so casting the result back to that
            // type holds if iBuild returns the object it was given.
            return iBuild(GoogleMapConfig()) as GoogleMapConfig
        }
    }
}
