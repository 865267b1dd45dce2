/*
 * Adapts a GoogleMap to the SDK's MPIMapProvider by keeping one LabelView per location id in
 * labels and passing SDK listeners to the map wrapped in the map's own listener types.
 * setViewModels creates labels on demand, and clear drops all of them. Both launch their work on
 * mainDispatcher, so it runs after the call returns rather than within it. Selection is only the
 * selected id, whose label's marker opens or closes an info window. The camera operator and
 * position presenter are built once, on first request, and the same instances are returned
 * afterwards.
 */
package app.labels

import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.TileOverlayOptions
import com.quadarix.core.MPDirectionsServiceExternalInterface
import com.quadarix.core.MPDistanceMatrixServiceInterface
import com.quadarix.core.MPFeatureType
import com.quadarix.core.MPIPositionPresenter
import com.quadarix.core.MPIRouteRenderer
import com.quadarix.core.MPJsonParser
import com.quadarix.core.MPLocationViewModel
import com.quadarix.core.MPMapRendererConfig
import com.quadarix.core.MPReadyListener
import com.quadarix.core.MPViewMaker
import com.quadarix.core.models.IInfoWindowAdapter
import com.quadarix.core.models.IOnMapClickListener
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import com.quadarix.core.models.MPICameraOperator
import com.quadarix.core.models.MPIMapProvider
import com.quadarix.core.models.MPIMarker
import com.quadarix.core.models.MPITileOverlay
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPMapStyleOptions
import com.quadarix.core.models.MPOnFeatureClickListener
import com.quadarix.core.models.MPOnInfoWindowClickListener
import com.quadarix.core.models.MPOnMarkerClickListener
import com.quadarix.core.models.MPTileOverlayOptions
import com.quadarix.googlemaps.services.distancematrix.DistanceMatrixResponse
import directions.GoogleDirectionsService
import maps.distance.DistanceMatrixService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The map provider over an already provided GoogleMap: the Google counterpart of the Mapbox
 * MapProvider. Each location is drawn by a [LabelView]; the click listeners are installed on the
 * map by MarkerClickJob and FeatureClickJob.
 * @param apiKey the key passed to the directions service.
 * @param enabled given by GoogleMapConfig (always true); nothing here reads it.
 */
class MapLayerManager(
    @JvmField val googleMap: GoogleMap,
    private val apiKey: String,
    private val mapView: View,
    private val context: Context,
    enabled: Boolean,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    internal val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : MPIMapProvider {
    /** The views drawn on the map, by location id. */
    internal val labels = HashMap<String, LabelView>()
    /**
     * Replaced, never mutated, by setHiddenFeatures and returned as is by getHiddenFeatures;
     * setViewModels checks it for MODEL_2D before showing any 2D overlay.
     */
    private var hiddenFeatures = ArrayList<MPFeatureType>()
    /**
     * Set by selectLocation even when no popup is shown, so deselectLocation can still close that
     * location's info window later.
     */
    private var selectedLocationId: String? = null
    private var extrusionClickListener: MPOnFeatureClickListener? = null
    private var model3DClickListener: MPOnFeatureClickListener? = null
    private val cameraOperator by lazy { GoogleMapCameraOperator(googleMap, mapView) }
    private val positionPresenter by lazy { PositionPresenter(googleMap) }

    init {
        // Runs for every manager constructed, registering the deserializer that MPJsonParser uses
        // for DistanceMatrixResponse.
        MPJsonParser.registerTypeAdapter(DistanceMatrixResponse::class.java, DistanceMatrixResponse.DistanceMatrixResponseDeserializer())
    }

    override fun getProviderName(): String = "google"

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        googleMap.setPadding(left, top, right, bottom)
    }

    override fun clear() {
        // Empties both the map and the label cache, so the next setViewModels builds fresh
        // LabelViews for every id.
        CoroutineScope(mainDispatcher).launch {
            googleMap.clear()
            labels.clear()
        }
    }

    override fun destroyMap(mapContainerView: View?) {
        // Only clears; the container view is not read.
        clear()
    }

    /** Shows the area and 2D model of each view as its maker says; views no longer given are hidden. */
    override fun setViewModels(viewModels: List<MPViewMaker>, config: MPMapRendererConfig?, listener: MPReadyListener?) {
        CoroutineScope(mainDispatcher).launch {
            // Collects every id given in this call so the second loop can tell which cached labels
            // were left out.
            val ids = HashSet<String>()
            for (maker in viewModels) {
                ids += maker.id
                // A label is created and has i called on it with the map only the first time its
                // id appears; later calls reuse it and only replace its maker.
                val label = labels.getOrPut(maker.id) { LabelView(maker, backgroundDispatcher, mainDispatcher).also { it.i(googleMap) } }
                label.viewMaker = maker
                if (maker.isPolygonVisible) label.setAreaVisible() else label.setAreaHidden()
                // The overlay shows only when the maker asks for it and MODEL_2D is not hidden;
                // with hiddenFeatures [MODEL_2D], every overlay is hidden whatever the makers say.
                if (maker.isModel2DVisible && MPFeatureType.MODEL_2D !in hiddenFeatures) label.setOverlayVisible(maker) else label.hideOverlay()
            }
            // Labels left out are hidden, not removed, so they stay in labels and are reused if
            // their id comes back in a later call.
            for ((id, label) in labels) {
                if (id !in ids) {
                    label.setAreaHidden()
                    label.hideOverlay()
                }
            }
            // Called only after every label has been updated and the stale ones hidden.
            listener?.onResult()
        }
    }

    override fun getHiddenFeatures(): List<MPFeatureType> = hiddenFeatures

    override fun setHiddenFeatures(hiddenFeatures: List<MPFeatureType>?) {
        // Copies the list so later changes to the caller's list have no effect; null means nothing
        // is hidden.
        this.hiddenFeatures = if (hiddenFeatures == null) ArrayList() else ArrayList(hiddenFeatures)
        // Adding MODEL_2D hides current overlays at once, while removing it shows nothing again
        // until the next setViewModels.
        if (MPFeatureType.MODEL_2D in this.hiddenFeatures) {
            labels.values.forEach { it.hideOverlay() }
        }
    }

    /**
     * Each call builds a new RouteRenderer, handing it the main dispatcher and the IO dispatcher.
     */
    override fun getRouteRenderer(): MPIRouteRenderer =
        RouteRenderer(googleMap, context, mapView, mainDispatcher, Dispatchers.IO)

    override fun setOnMapClickListener(listener: IOnMapClickListener?) {
        // A null listener clears the map's listener; otherwise each clicked LatLng is copied into
        // an MPLatLng.
        googleMap.setOnMapClickListener(listener?.let { l -> GoogleMap.OnMapClickListener { l.onMapClick(MPLatLng(it.latitude, it.longitude)) } })
    }

    override fun setOnMarkerClickListener(listener: MPOnMarkerClickListener?) {
        // runOnMap launches the job as a coroutine on mainDispatcher, so it runs after this call
        // returns.
        runOnMap(MarkerClickJob(listener, this, null))
    }

    override fun setInfoWindowAdapter(adapter: IInfoWindowAdapter?) {
        // A null adapter leaves the map with its default info windows.
        googleMap.setInfoWindowAdapter(adapter?.let { InfoWindowAdapterHolder(it) })
    }

    /** Extrusions and 3D models are not drawn on the Google map; their listeners are only kept. */
    override fun setOnExtrusionClickListener(listener: MPOnFeatureClickListener?) {
        extrusionClickListener = listener
    }

    override fun setOnModel3DClickListener(listener: MPOnFeatureClickListener?) {
        model3DClickListener = listener
    }

    /** 2D models are ground overlays tagged with their location id (SetTileOverlayJob). */
    override fun setOnGroundoverlayClickListener(listener: MPOnFeatureClickListener?) {
        runOnMap(FeatureClickJob(listener, this, null))
    }

    override fun setOnCameraEventListener(listener: MPCameraEventListener?) {
        // All four camera listeners are set or cleared together, so passing null removes every one
        // of them.
        googleMap.setOnCameraIdleListener(listener?.let { l -> GoogleMap.OnCameraIdleListener { l.onCameraEvent(MPCameraEvent.IDLE) } })
        googleMap.setOnCameraMoveListener(listener?.let { l -> GoogleMap.OnCameraMoveListener { l.onCameraEvent(MPCameraEvent.ON_MOVE) } })
        googleMap.setOnCameraMoveStartedListener(listener?.let { l ->
            GoogleMap.OnCameraMoveStartedListener { reason ->
                l.onCameraEvent(when (reason) {
                    // Gesture and API animation reasons map one to one; any other reason becomes
                    // the developer animation event.
                    GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> MPCameraEvent.MOVE_STARTED_GESTURE
                    GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION -> MPCameraEvent.MOVE_STARTED_API_ANIMATION
                    else -> MPCameraEvent.MOVE_STARTED_DEVELOPER_ANIMATION
                })
            }
        })
        googleMap.setOnCameraMoveCanceledListener(listener?.let { l -> GoogleMap.OnCameraMoveCanceledListener { l.onCameraEvent(MPCameraEvent.MOVE_CANCELLED) } })
    }

    override fun setOnInfoWindowCloseListener(listener: MPOnInfoWindowClickListener?) {
        // The listener sees the marker only through markerOf, that is, as its tag id.
        googleMap.setOnInfoWindowCloseListener(listener?.let { l -> GoogleMap.OnInfoWindowCloseListener { l.onInfoWindowClick(markerOf(it)) } })
    }

    override fun setOnInfoWindowClickListener(listener: MPOnInfoWindowClickListener?) {
        googleMap.setOnInfoWindowClickListener(listener?.let { l -> GoogleMap.OnInfoWindowClickListener { l.onInfoWindowClick(markerOf(it)) } })
    }

    /**
     * A null style resets the map to its default style; the map's result says whether the style
     * was applied.
     */
    override fun setMapStyle(mapStyleOptions: MPMapStyleOptions?): Boolean =
        googleMap.setMapStyle(mapStyleOptions?.let { MapStyleOptions(it.json) })

    override fun getCameraOperator(): MPICameraOperator = cameraOperator

    override fun selectLocation(id: String?, showPopup: Boolean, viewModel: MPLocationViewModel?) {
        selectedLocationId = id
        // The info window opens only when showPopup is true and a label for the id has a marker;
        // otherwise only the id is recorded.
        if (showPopup) {
            labels[id]?.marker?.showInfoWindow()
        }
    }

    override fun deselectLocation() {
        // Closes the info window only if the selected label still exists with a marker; the
        // selection is forgotten either way.
        labels[selectedLocationId]?.marker?.hideInfoWindow()
        selectedLocationId = null
    }

    override fun addTileOverlay(tileOverlayOptions: MPTileOverlayOptions): MPITileOverlay {
        // The SDK's tile provider is wrapped for the map, and fadeIn is carried over as given.
        val overlay = googleMap.addTileOverlay(TileOverlayOptions().fadeIn(tileOverlayOptions.fadeIn)
            .tileProvider(TileProviderHolder(tileOverlayOptions.tileProvider)))
        // overlay is treated as possibly null; in that case every operation does nothing and
        // isVisible is false.
        return object : MPITileOverlay {
            override fun clearTileCache() { overlay?.clearTileCache() }
            override fun isVisible(): Boolean = overlay?.isVisible == true
            override fun setVisible(visible: Boolean) { overlay?.isVisible = visible }
            override fun remove() { overlay?.remove() }
        }
    }

    /**
     * A new service per call, built with this manager's context and key; getDistanceMatrixService
     * works the same way.
     */
    override fun getDirectionsService(): MPDirectionsServiceExternalInterface = GoogleDirectionsService(context, apiKey)

    override fun getDistanceMatrixService(): MPDistanceMatrixServiceInterface = DistanceMatrixService(context, apiKey)

    override fun getPositionPresenter(): MPIPositionPresenter = positionPresenter

    override fun getMaxZoomLevel(): Float = googleMap.maxZoomLevel

    companion object {
        /** A marker as the SDK sees it: its id is the marker's tag, the id of its location. */
        @JvmStatic
        fun markerOf(marker: Marker): MPIMarker {
            // A tag that is missing or not a String gives a marker whose id is null.
            val id = marker.tag as? String
            // The id is read once, here, so later changes to the marker's tag are not seen.
            return MPIMarker { id }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun runOnMap(job: Any) {
        // The job has to be a suspend CoroutineScope lambda for the cast; it runs in a new scope
        // on mainDispatcher that is not tied to the manager.
        CoroutineScope(mainDispatcher).launch(block = job as suspend CoroutineScope.() -> Unit)
    }
}
