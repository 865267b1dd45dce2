/*
 * MapProvider connects QuadaRix to a Mapbox MapView and MapboxMap. The constructor builds the
 * camera operator and position presenter, starts style loading on the main dispatcher, and caps
 * the camera's max zoom at 21 or 25 depending on the QuadaRix solution. Until `style` is set,
 * getStyle queues work in PendingStyleCallbacks, and notifyCallbacks later runs it with a style.
 * The companion `uuid` always holds the id of the most recently built provider, and clear()
 * compares it with its own id to decide how much of the style to remove. Map work is posted to the
 * main dispatcher, while view-model rendering goes through a DispatchQueue built on the default
 * dispatcher.
 */
package com.quadarix.mapbox.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationAnchorConfig
import com.mapbox.maps.ViewAnnotationOptions
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.viewannotation.ViewAnnotationManager
import com.mapbox.maps.viewannotation.geometry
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
import com.quadarix.core.MPViewModel
import com.quadarix.core.QuadaRix
import com.quadarix.core.models.IInfoWindowAdapter
import com.quadarix.core.models.IOnMapClickListener
import com.quadarix.core.models.MPCameraEventListener
import com.quadarix.core.models.MPICameraOperator
import com.quadarix.core.models.MPIMapProvider
import com.quadarix.core.models.MPITileOverlay
import com.quadarix.core.models.MPMapStyleOptions
import com.quadarix.core.models.MPOnFeatureClickListener
import com.quadarix.core.models.MPOnInfoWindowClickListener
import com.quadarix.core.models.MPOnMarkerClickListener
import com.quadarix.core.models.MPTileOverlayOptions
import com.quadarix.mapbox.services.directions.DirectionsService
import com.quadarix.mapbox.services.distancematrix.DistanceMatrixResponse
import com.quadarix.mapbox.services.distancematrix.DistanceMatrixService
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * MapProvider is a class that offers a layer between the QuadaRix library and an already provided MapboxMap.
 * @param mapboxMap the map instance handle.
 * @property mapView the MapView the MapProvider is attached to.
 * @param context the context provided by the implementation.
 * @param apiKey the api key passed to the directions and distance matrix services.
 * @property quadaRixTransitionLevel the zoom level around which the basemap buildings are faded out.
 * @constructor Creates a MapProvider for handling integration between QuadaRix library and Mapbox.
 *
 */
@SuppressLint("SetTextI18n", "InflateParams")
class MapProvider(
    mapboxMap: MapboxMap?,
    mapView: MapView,
    context: Context,
    apiKey: String,
    enableStyleImport: Boolean = true,
    val quadaRixTransitionLevel: Double,
    internal val mapMarkersVisible: Boolean?,
    internal val roadLabelsVisible: Boolean?,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MPIMapProvider {
    /**
     * Null until a style is assigned, and null again after destroyMap. getStyle reads this field
     * to decide whether to run a callback now or queue it.
     */
    internal var style: Style? = null
    /**
     * Delegates to `style`, so reads and writes through either name touch the same field.
     */
    internal var mapStyle: Style? by this::style
    val mapView = mapView
    private var infoWindowClickListener: MPOnInfoWindowClickListener? = null
    private var infoWindowCloseListener: MPOnInfoWindowClickListener? = null
    private val apiKey = apiKey

    override fun setMapStyle(options: MPMapStyleOptions?): Boolean {
        return true
    }
    /**
     * setViewModels calls this through a safe call, so rendering work does nothing while it is
     * null. destroyMap resets it to null.
     */
    var mapRenderer : MapRenderer? = null
    var markerClickListener: MPOnMarkerClickListener? = null
    var groundoverlayClickListener: MPOnFeatureClickListener? = null
    var extrusionClickListener: MPOnFeatureClickListener? = null
    var model3DClickListener: MPOnFeatureClickListener? = null

    /**
     * destroyMap cancels every entry in this list.
     */
    internal var cancelables: ArrayList<Cancelable> = ArrayList(2)
    private var infoWindowView: View? = null
    /**
     * Holds a location id and its selection flag. removeInfoWindow does nothing unless the id here
     * is non-null.
     */
    internal var selectedLocation: Pair<String, Boolean>? = null
    private var infoWindowAdapter: IInfoWindowAdapter? = null
    /**
     * Stored in the order setPadding passes to EdgeInsets: top, left, bottom, right.
     */
    internal var padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    /**
     * The attribution plugin's left margin, read once at construction. setPadding adds it to the
     * left padding so the attribution keeps its original offset.
     */
    private val attributionOffset: Float
     /**
      * addRouteMarkers sets this to the end model's id, or to null when there is no end model.
      */
     var endViewId: String? = null
     /**
      * addRouteMarkers sets this to the start model's id, or to null when there is no start model.
      */
     var startViewId: String? = null
    /**
     * getRouteRenderer replaces this on every call.
     */
    internal var routeRenderer: RouteRenderer? = null
    var map: MapboxMap? = mapboxMap
        private set
    /**
     * Delegates to `map`, so destroyMap clearing `map` also clears this.
     */
    internal var mapboxMap: MapboxMap? by this::map
    private val cameraOperator: CameraOperator
    private val positionPresenter: PositionPresenter
    private val viewAnnotationManager: ViewAnnotationManager

    /**
     * This instance's own id. clear() compares it with the companion `uuid`, and it also serves as
     * the id of this provider's own style layer.
     */
    private val instanceUuid: UUID
    private val dispatchQueue: DispatchQueue
    internal val styleLoadCallbacks : PendingStyleCallbacks= PendingStyleCallbacks()
    /**
     * setHiddenFeatures replaces or clears this list, and updateLayerVisibility reads it to switch
     * layers off.
     */
    internal var hiddenFeatures : ArrayList<MPFeatureType> = ArrayList()

    init {
        // A null mapboxMap throws NullPointerException here, so callers must pass a non-null map
        // even though the parameter type allows null.
        this.cameraOperator = CameraOperator(mapboxMap!!, mapView, this)
        this.positionPresenter = PositionPresenter(this)
        this.viewAnnotationManager = this.mapView.viewAnnotationManager
        // Throws if the MapView has no attribution plugin registered.
        this.attributionOffset = this.mapView.getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!.marginLeft
        instanceUuid = UUID.randomUUID()
        dispatchQueue = DispatchQueue(defaultDispatcher)
        // Each new provider overwrites the shared id, so only the newest one clears the whole
        // style.
        uuid = instanceUuid

        // Registers the distance-matrix response deserializer with the shared JSON parser, which
        // the distance matrix service may rely on.
        MPJsonParser.registerTypeAdapter(DistanceMatrixResponse::class.java, DistanceMatrixResponse.DistanceMatrixResponseDeserializer())
        // Runs asynchronously, so `style` may still be null when the constructor returns. Calls to
        // getStyle made before then are queued.
        CoroutineScope(mainDispatcher).launch {  MapStyleLoader(enableStyleImport, this@MapProvider, context).load()  }

        // When QuadaRix is already ready, the bound is applied immediately on the calling thread.
        // It is 21 when the solution disables zoom 22, and 25 otherwise, including when there is
        // no solution.
        if (QuadaRix.isReady()){
            var maxZoom = 25.0
            val solution = QuadaRix.getSolution()
                if (solution != null)
                {
                    if (!solution.isZoom22Enabled()) {
                        maxZoom = 21.0
                    }
                }
            this.map?.setBounds(CameraBoundsOptions.Builder().maxZoom(maxZoom).build())
        } else {
            // Otherwise the bound waits for readiness. A non-null `e` means failure, and then no
            // bound is set. Disabled zoom 22 sets 21 and returns early so the 25 bound below never
            // overrides it.
            QuadaRix.addOnQuadaRixReadyListener { e ->
                if (e == null){
                    val solution = QuadaRix.getSolution()
                    if (solution != null)
                    {
                        if (!solution.isZoom22Enabled()) {
                            CoroutineScope(mainDispatcher).launch {
                                val bound = CameraBoundsOptions.Builder().maxZoom(21.0).build()
                                map?.setBounds(bound)
                            }
                            return@addOnQuadaRixReadyListener
                        }
                    }

                }
                if (e == null) {
                    CoroutineScope(mainDispatcher).launch {
                        val bound = CameraBoundsOptions.Builder().maxZoom(25.0).build()
                        map?.setBounds(bound)
                    }
                }
            }

        }
    }

    /**
     * Each model is serialized with Gson and parsed back as a GeoJSON Feature, in the order end,
     * start, then waypoints. Drawing waits until a style is available.
     */
    fun addRouteMarkers(start: MPViewModel?, end: MPViewModel?, waypoints: List<MPViewModel>?) {
        val features = ArrayList<Feature>()
        val gson: Gson = GsonBuilder().create()
        if (end != null) {
            endViewId = end.id
            features.add(Feature.fromJson(gson.toJson(end)))
        } else {
            endViewId = null
        }
        if (start != null) {
            startViewId = start.id
            features.add(Feature.fromJson(gson.toJson(start)))
        } else {
            startViewId = null
        }
        if (waypoints != null) {
            for (waypoint in waypoints) {
                features.add(Feature.fromJson(gson.toJson(waypoint)))
            }
        }
         this.getStyle(Style.OnStyleLoaded { style: Style ->
             drawRouteMarkers(start, end, waypoints, features, style)
         })
    }

    /**
     * Off the main thread, runBlocking blocks the caller until the main dispatcher has built the
     * overlay, so the overlay is always constructed on the main thread.
     */
    override fun addTileOverlay(tileLayerOptions: MPTileOverlayOptions): MPITileOverlay {
        if (isOnMainThread()) {
            val tileOverlay = TileOverlay(this, tileLayerOptions)
            return tileOverlay
        } else {
            return runBlocking(mainDispatcher) {
                val tileOverlay = TileOverlay(this@MapProvider, tileLayerOptions)
                tileOverlay
            }
        }
    }

    override fun clear() {
        // The style is read now, as destroyMap drops it before the queued work runs.
        val mapStyle = style
        // The removal runs later on the main dispatcher, using the style captured above.
        CoroutineScope(mainDispatcher).launch {
            if (mapStyle != null) {
                val latestInstanceId : String = uuid.toString()
                val instanceId: String = instanceUuid.toString()
                // Only the provider that was created last removes every layer and source
                if (latestInstanceId != instanceId) {
                    // An older provider removes only the layer named after its own instance id,
                    // and only if that layer exists.
                    if (mapStyle.styleLayerExists(instanceId))
                        mapStyle.removeStyleLayer(instanceId)
                    return@launch
                }
                // Every layer is removed before any source.
                val layerIterator = mapStyle.styleLayers.iterator()
                while (layerIterator.hasNext()) {
                    val layerId = layerIterator.next().id
                    mapStyle.removeStyleLayer(layerId)
                }
                for (source in mapStyle.styleSources) {
                    mapStyle.removeStyleSource(source.id)
                }
            }
        }
    }

    /**
     * removeInfoWindow must run before selectedLocation is cleared, because it skips its work when
     * no location is selected.
     */
    override fun deselectLocation() {
        removeInfoWindow()
        selectedLocation = null
        infoWindowView = null
    }

    internal fun getActivity(context: Context?): Activity? {
        return if (context is Activity) {
            context
        } else null
    }

    /**
     * clear() captures `style` synchronously, so it must run before `style` is nulled here.
     * Otherwise the queued removal would see no style and do nothing.
     */
    @SuppressLint("Lifecycle") override fun destroyMap(mapView: View?) {
        this.mapRenderer = null
        clear()
        style = null
        map = null
        for (c in cancelables) {
            c.cancel()
        }
    }

    override fun getCameraOperator(): MPICameraOperator {
        return cameraOperator
    }

    /**
     * A new service, holding the stored api key, is created on every call.
     */
    override fun getDirectionsService(): MPDirectionsServiceExternalInterface {
        return DirectionsService(apiKey)
    }

    override fun getDistanceMatrixService(): MPDistanceMatrixServiceInterface {
        return DistanceMatrixService(apiKey)
    }

    override fun getMaxZoomLevel(): Float? {
        return currentMaxZoomLevel()
    }

    override fun getPositionPresenter(): MPIPositionPresenter {
        return positionPresenter
    }

    override fun getProviderName(): String? {
        return "mapbox"
    }

    /**
     * Each call creates a new renderer and drops the previous reference.
     */
    override fun getRouteRenderer(): MPIRouteRenderer {
        routeRenderer = RouteRenderer(this, ioDispatcher, mainDispatcher)
        return routeRenderer as RouteRenderer
    }

    /**
     * Runs the callback right away when the style is loaded, otherwise queues it until the style is available.
     */
    internal fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleLoadCallbacks.addCallback(onStyleLoaded)
    }

    /**
     * Acts only when a location is selected and an info window view exists. The close listener
     * receives a lambda that reads the selected id when it is invoked. infoWindowView is left set
     * here, and deselectLocation clears it.
     */
    fun removeInfoWindow() {
        if (selectedLocation?.first != null) {
            val view = infoWindowView
            if (view != null) {
                viewAnnotationManager.removeViewAnnotation(view)
                infoWindowCloseListener?.onInfoWindowClick { selectedLocation?.first }
            }
        }
    }

    /**
     * Callbacks run in the order they were added. notifyCallbacks then empties the list, so each
     * queued callback runs once.
     */
    class PendingStyleCallbacks {
        private val callbacks: ArrayList<Style.OnStyleLoaded> = ArrayList()
        fun addCallback(onloaded: Style.OnStyleLoaded) {
            callbacks.add(onloaded)
        }

        fun notifyCallbacks(style: Style) {
            for (callback in callbacks) {
                callback.onStyleLoaded(style)
            }
            callbacks.clear()
        }
    }

    companion object {
        /**
         * Assigned by every MapProvider constructor. Reading it before any provider exists throws
         * UninitializedPropertyAccessException.
         */
        lateinit var uuid: UUID

        internal fun isOnMainThread(): Boolean {
            // Compares the main looper's thread with the current thread. addTileOverlay uses the
            // result to choose between direct construction and runBlocking.
            return Looper.getMainLooper().thread == Thread.currentThread()
        }

        /**
         * Replaces the START_MARKER and END_MARKER images and adds each waypoint image under that
         * waypoint's id. The first call creates the marker source with the features, and later
         * calls replace its data.
         */
        private fun drawRouteMarkers(
            start: MPViewModel?,
            end: MPViewModel?,
            waypoints: List<MPViewModel>?,
            features: ArrayList<Feature>,
            style: Style,
        ) {
            if (style.hasStyleImage("START_MARKER")) {
                style.removeStyleImage("START_MARKER")
            }
            if (style.hasStyleImage("END_MARKER")) {
                style.removeStyleImage("END_MARKER")
            }
            if (end != null) {
                val image = end.image
                if (image != null) style.addImage("END_MARKER", image)
            }
            if (start != null) {
                val image = start.image
                if (image != null) style.addImage("START_MARKER", image)
            }
            if (waypoints != null) {
                for (r in waypoints) {
                    val image = r.image
                    if (image != null) style.addImage(r.id, image)
                }
            }
            var geoJsonSource = style.getSourceAs<GeoJsonSource>("MIRouteMarkerSource")
            if (geoJsonSource == null) {
                geoJsonSource = GeoJsonSource.Builder("MIRouteMarkerSource").build()
                geoJsonSource.data(FeatureCollection.fromFeatures(features).toJson())
                style.addSource(geoJsonSource)
            } else {
                geoJsonSource = style.getSourceAs<GeoJsonSource>("MIRouteMarkerSource")
                if (geoJsonSource != null) {
                    geoJsonSource.data(FeatureCollection.fromFeatures(features).toJson())
                }
            }
        }

        /**
         * Matching is exact and case-sensitive, so values such as "Top" or "" fall through to
         * CENTER.
         */
        private fun parseAnchor(iconPlacement: String): ViewAnnotationAnchor {
            return when (iconPlacement) {
                "top" -> ViewAnnotationAnchor.TOP
                "bottom" -> ViewAnnotationAnchor.BOTTOM
                "left" -> ViewAnnotationAnchor.LEFT
                "right" -> ViewAnnotationAnchor.RIGHT
                else -> ViewAnnotationAnchor.CENTER
            }
        }

        /**
         * MODEL_2D controls two layers, WALLS_2D controls two, and EXTRUSION_3D, MODEL_3D and
         * WALLS_3D control one each. A listed type sets visibility to "none", and otherwise it is
         * "visible".
         */
        private fun updateLayerVisibility(mapProvider: MapProvider, style: Style) {

            style.setStyleLayerProperty("model2DLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.MODEL_2D)) "none" else "visible"))
            style.setStyleLayerProperty("elevatedModel2DLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.MODEL_2D)) "none" else "visible"))
            style.setStyleLayerProperty("extrusionLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.EXTRUSION_3D)) "none" else "visible"))
            style.setStyleLayerProperty("model3DLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.MODEL_3D)) "none" else "visible"))
            style.setStyleLayerProperty("floorplanFillLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.WALLS_2D)) "none" else "visible"))
            style.setStyleLayerProperty("floorplanLineLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.WALLS_2D)) "none" else "visible"))
            style.setStyleLayerProperty("wallLayer", "visibility", Value.valueOf(if (mapProvider.getHiddenFeatures().contains(MPFeatureType.WALLS_3D)) "none" else "visible"))

            // A hidden EXTRUDED_BUILDINGS turns basemap buildings off and skips the zoom check
            // below.
            if (mapProvider.hiddenFeatures.contains(MPFeatureType.EXTRUDED_BUILDINGS)){
                style.setStyleImportConfigProperty("basemap", "buildingOpacity" , Value.valueOf("off"))
                return
            }
            // The zoom is shifted down by 1 first. With a transition level of 18: camera zoom 17
            // gives 16, below 17, so "on". Zoom 18.5 gives 17.5, below 18, so "transparent". Zoom
            // 19 gives 18, and nothing is set, so the previous value stays. Nothing is set when
            // the map or camera state is null.
            val currentZoomLevel = mapProvider.map?.cameraState?.zoom?.minus(1)
            if (currentZoomLevel != null) {
                if (currentZoomLevel < mapProvider.quadaRixTransitionLevel - 1){
                    style.setStyleImportConfigProperty("basemap", "buildingOpacity" , Value.valueOf("on"))
                    return
                }
                if (currentZoomLevel < mapProvider.quadaRixTransitionLevel) {
                    style.setStyleImportConfigProperty("basemap", "buildingOpacity" , Value.valueOf("transparent"))
                    return
                }
            }
        }
    }

    /**
     * A null argument empties the existing list in place. Otherwise the list is replaced by a
     * copy, so later changes to the caller's list have no effect. Visibility is reapplied through
     * the map's own style callback rather than styleLoadCallbacks, and nothing is reapplied when
     * `map` is null.
     */
    override fun setHiddenFeatures(hiddenFeatures: List<MPFeatureType>?) {
        if (hiddenFeatures == null) {
            this.hiddenFeatures.clear()
        }else this.hiddenFeatures = ArrayList(hiddenFeatures)
        map?.getStyle(Style.OnStyleLoaded { style -> updateLayerVisibility(this, style) })
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect later
     * visibility updates.
     */
    override fun getHiddenFeatures():ArrayList<MPFeatureType> {
        return hiddenFeatures
    }

    /**
     * Reads the max zoom from the camera bounds, giving 25 or 21 once the constructor's bound is
     * set. It returns 0 when there is no map or no max zoom.
     */
    fun currentMaxZoomLevel(): Float{
        if (map != null) {
            return map!!.bounds?.maxZoom?.toFloat() ?: 0.0F
        }
        return 0.0F
    }

    /**
     * Uses Dispatchers.Main directly instead of mainDispatcher. It applies the same thresholds as
     * updateLayerVisibility without the EXTRUDED_BUILDINGS check. With a level of 18, zoom 18.2
     * becomes 17.2, giving "transparent", and zoom 20 sets nothing.
     */
    internal fun applyTransitionBasedOnZoom(cameraState: CameraState, style: Style) {
        CoroutineScope(Dispatchers.Main).launch {
            val zoomLevel = cameraState.zoom - 1

            if (zoomLevel < quadaRixTransitionLevel - 1) {
                style.setStyleImportConfigProperty("basemap", "buildingOpacity", Value.valueOf("on"))
                return@launch

            }
            if (zoomLevel < quadaRixTransitionLevel) {
                style.setStyleImportConfigProperty("basemap", "buildingOpacity", Value.valueOf("transparent"))
            }
        }
    }
    /**
     * A null id does nothing. The pair is replaced only when the id differs, so selecting the same
     * id again with another flag keeps the old flag.
     */
    override fun selectLocation(locationId: String?, isSelected: Boolean, locationViewModel: MPLocationViewModel?) {
        CoroutineScope(mainDispatcher).launch {
            if (locationId == null) return@launch
            if (selectedLocation == null || (selectedLocation?.first != locationId)) {
                selectedLocation = Pair(locationId, isSelected)
            }
        }
    }

    /**
     * A new window is added only when there is no current view or the current view is no longer
     * annotated. Missing style images give a size of 0.
     */
    internal fun showInfoWindow(id: String, imageId: String, point: Geometry, iconPlacement: String) {
        val currentView = infoWindowView
        if (currentView == null || viewAnnotationManager.getViewAnnotationOptions(currentView) == null) {
        val height = map?.style?.getStyleImage(imageId)?.height ?: 0
        val width = map?.style?.getStyleImage(imageId)?.width ?: 0
        var anchor: ViewAnnotationAnchor = parseAnchor(iconPlacement)
        // Places the window above the icon. A 40-pixel-high image gives an offset of 45.
        val offsetY: Int = height.plus(5)
        var offsetX: Int = 0
        // LEFT and RIGHT are turned into CENTER with half the icon width as a horizontal shift.
        // For a 30-pixel-wide icon, RIGHT gives -15 and LEFT gives 15.
        when(anchor) {
            ViewAnnotationAnchor.RIGHT -> {
                anchor = ViewAnnotationAnchor.CENTER
                offsetX = -(width / 2)
            }
            ViewAnnotationAnchor.LEFT -> {
                anchor = ViewAnnotationAnchor.CENTER
                offsetX = width / 2
            }
            else -> {}
        }
        // With no adapter, or a null view from it, nothing is shown and infoWindowView becomes
        // null.
        val infoWindow = infoWindowAdapter?.getInfoWindow { id }
        infoWindow?.setOnClickListener {
            infoWindowClickListener?.run {
                this.onInfoWindowClick { id }
            }
        }
        infoWindowView = infoWindow
        infoWindow?.run {
            val variableAnchors: List<ViewAnnotationAnchorConfig> = listOf(ViewAnnotationAnchorConfig.Builder().anchor(anchor).offsetX(offsetX.toDouble()).offsetY(offsetY.toDouble()).build())
            val builder = ViewAnnotationOptions.Builder()
            builder.geometry(point)
            builder.variableAnchors(variableAnchors)
            // With overlap disallowed, the annotation may be hidden when it would collide with
            // another one.
            builder.allowOverlap(false)
            val options: ViewAnnotationOptions = builder.build()
            viewAnnotationManager.addViewAnnotation(this, options)
        }
        }
    }

    override fun setInfoWindowAdapter(adapter: IInfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    /**
     * The listener is applied on the main dispatcher, so it takes effect after this method
     * returns.
     */
    override fun setOnCameraEventListener(listener: MPCameraEventListener?) {
        CoroutineScope(mainDispatcher).launch {
            applyCameraEventListener(listener)
        }
    }

    override fun setOnExtrusionClickListener(listener: MPOnFeatureClickListener?) {
        extrusionClickListener = listener
    }

    override fun setOnGroundoverlayClickListener(listener: MPOnFeatureClickListener?) {
        groundoverlayClickListener = listener
    }

    override fun setOnInfoWindowClickListener(listener: MPOnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    override fun setOnInfoWindowCloseListener(listener: MPOnInfoWindowClickListener?) {
        infoWindowCloseListener = listener
    }

    /**
     * Registration runs later on the main dispatcher, not before this call returns.
     */
    override fun setOnMapClickListener(listener: IOnMapClickListener?) {
        CoroutineScope(mainDispatcher).launch {
            MapClickRegistrationCoroutine(listener,this@MapProvider).run()
        }
    }

    override fun setOnMarkerClickListener(listener: MPOnMarkerClickListener?) {
        markerClickListener = listener
    }

    override fun setOnModel3DClickListener(listener: MPOnFeatureClickListener?) {
        model3DClickListener = listener
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Adding 0.0 turns each Int into a Double. EdgeInsets takes top, left, bottom, right,
        // hence this argument order.
        padding = EdgeInsets(top + 0.0, left+0.0, bottom+0.0,right+0.0 )
        val leftF = left.toFloat()
        val rightF = right.toFloat()
        val topF = top.toFloat()
        val bottomF = bottom.toFloat()
        // Throws if the MapView has no logo plugin. The logo margins equal the padding exactly.
        val logoPlugin: LogoPlugin = mapView.getPlugin<LogoPlugin>("MAPBOX_LOGO_PLUGIN_ID")!!
        logoPlugin.marginLeft = leftF
        logoPlugin.marginRight = rightF
        logoPlugin.marginTop = topF
        logoPlugin.marginBottom = bottomF
        val attributionPlugin: AttributionPlugin = mapView.getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!
        // For example, an offset of 92 and a left padding of 16 give a margin of 108.
        attributionPlugin.marginLeft = leftF + attributionOffset
        attributionPlugin.marginRight = rightF
        attributionPlugin.marginTop = topF
        attributionPlugin.marginBottom = bottomF
    }

    override fun setViewModels(views: List<MPViewMaker>, config: MPMapRendererConfig, listener: MPReadyListener?) {
        // mapRenderer is read when the queued job runs, not when it is added. If it is null by
        // then, for example after destroyMap, the views are not rendered and the listener is not
        // called.
        dispatchQueue.add {
            mapRenderer?.renderViewModels(views, config, listener)
        }
    }

}
