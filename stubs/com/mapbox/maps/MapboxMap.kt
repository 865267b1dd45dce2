// Stand-in for MapboxMap of the Mapbox Maps SDK (com.mapbox.maps:android is not served on Maven
// Central). Not the real library and not a renderer: it holds the style and the camera that the
// code sets, and converts between coordinates and view pixels with the Web-Mercator projection
// (512-pixel tiles; bearing and pitch are not applied). It draws nothing; a rendered-feature query
// looks at the GeoJSON sources of the queried layers instead: points within 16 pixels of the
// queried pixel and polygons that hold it.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.turf.TurfJoins
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.cameraAnimations
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class MapboxMap {
    /** The loaded style; null until a style is loaded. */
    @get:JvmName("loadedStyle")
    var style: Style? = null
        private set
    /** The click and move listeners. */
    val gestures = GesturesPlugin()
    private val pendingStyle = mutableListOf<Style.OnStyleLoaded>()
    private val cameraCallbacks = mutableListOf<CameraChangedCallback>()
    private val imageCallbacks = mutableListOf<StyleImageRemoveUnusedCallback>()

    /** Size of the view in pixels, set by the MapView on layout. */
    var width = 0.0
    var height = 0.0

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
        private set
    private var boundsOptions = CameraBoundsOptions(null, 22.0, 0.0)

    fun getStyle(): Style? = style

    /** Runs the callback with the loaded style now, or when one is loaded. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: pendingStyle.add(onStyleLoaded)
    }

    /** The stand-in loads at once: an empty style with that URI. */
    fun loadStyle(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val loaded = Style(styleUri)
        style = loaded
        val waiting = pendingStyle.toList()
        pendingStyle.clear()
        waiting.forEach { it.onStyleLoaded(loaded) }
        onStyleLoaded?.onStyleLoaded(loaded)
    }

    fun setBounds(options: CameraBoundsOptions) {
        boundsOptions = CameraBoundsOptions(
            options.bounds ?: boundsOptions.bounds,
            options.maxZoom ?: boundsOptions.maxZoom,
            options.minZoom ?: boundsOptions.minZoom,
        )
        setCamera(CameraOptions.Builder().build())
    }

    @get:JvmName("cameraBounds")
    val bounds get() = CameraBounds(
        boundsOptions.bounds ?: CoordinateBounds(Point.fromLngLat(-180.0, -85.0511), Point.fromLngLat(180.0, 85.0511)),
        boundsOptions.maxZoom!!, boundsOptions.minZoom!!,
    )

    /** The camera limits that setBounds set (the same as [bounds]; the whole world when no bounds were set). */
    fun getBounds() = bounds

    /** Runs the block on this map's camera plugin. */
    fun cameraAnimationsPlugin(block: CameraAnimationsPlugin.() -> Any?): Any? = cameraAnimations.block()

    fun setCamera(cameraOptions: CameraOptions) {
        val s = cameraState
        // Only the zoom is held to the limits here; the SDK also keeps the centre within the set
        // bounds and the Mercator latitude range.
        val zoom = (cameraOptions.zoom ?: s.zoom).coerceIn(boundsOptions.minZoom!!, boundsOptions.maxZoom!!)
        cameraState = CameraState(
            cameraOptions.center ?: s.center, cameraOptions.padding ?: s.padding, zoom,
            cameraOptions.bearing ?: s.bearing, cameraOptions.pitch ?: s.pitch,
        )
        val changed = CameraChanged(cameraState)
        cameraCallbacks.toList().forEach { it.run(changed) }
    }

    fun subscribeCameraChanged(callback: CameraChangedCallback): Cancelable {
        cameraCallbacks.add(callback)
        return Cancelable { cameraCallbacks.remove(callback) }
    }

    /** The stand-in draws nothing, so it never finds an image unused: the callback is kept, not called. */
    fun subscribeStyleImageRemoveUnused(callback: StyleImageRemoveUnusedCallback): Cancelable {
        imageCallbacks.add(callback)
        return Cancelable { imageCallbacks.remove(callback) }
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val scale = worldSize(cameraState.zoom)
        val c = cameraState.center
        return ScreenCoordinate(
            width / 2 + (mercatorX(coordinate.longitude()) - mercatorX(c.longitude())) * scale,
            height / 2 + (mercatorY(coordinate.latitude()) - mercatorY(c.latitude())) * scale,
        )
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val scale = worldSize(cameraState.zoom)
        val c = cameraState.center
        val x = mercatorX(c.longitude()) + (pixel.x - width / 2) / scale
        val y = mercatorY(c.latitude()) + (pixel.y - height / 2) / scale
        return Point.fromLngLat(x * 360.0 - 180.0, atan(exp(PI * (1 - 2 * y))) * 360.0 / PI - 90.0)
    }

    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryRenderedFeaturesCallback,
    ): Cancelable {
        val loaded = style
        if (loaded == null) {
            callback.run(Expected.error("Style is not loaded"))
            return Cancelable { }
        }
        val pixel = geometry.screenCoordinate
        val found = mutableListOf<QueriedRenderedFeature>()
        for (layer in loaded.layers) {
            if (options.layerIds != null && layer.layerId !in options.layerIds) continue
            if (layer.properties["visibility"] == "none") continue
            val source = layer.sourceId?.let { loaded.sources[it] } as? GeoJsonSource ?: continue
            for (feature in source.features()) {
                if (hits(feature, pixel)) found.add(QueriedRenderedFeature(QueriedFeature(feature, source.sourceId, null, null), listOf(layer.layerId)))
            }
        }
        callback.run(Expected.value(found))
        return Cancelable { }
    }

    private fun hits(feature: Feature, pixel: ScreenCoordinate): Boolean = when (val g = feature.geometry()) {
        is Point -> pixelForCoordinate(g).let { hypot(it.x - pixel.x, it.y - pixel.y) <= 16.0 }
        is Polygon -> TurfJoins.inside(coordinateForPixel(pixel), g)
        is MultiPolygon -> TurfJoins.inside(coordinateForPixel(pixel), g)
        else -> false
    }

    /** The camera that shows the bounds inside the view less the padding. */
    fun cameraForCoordinateBounds(bounds: CoordinateBounds, padding: EdgeInsets? = null): CameraOptions {
        val p = padding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val sw = bounds.southwest
        val ne = bounds.northeast
        val spanX = max(mercatorX(ne.longitude()) - mercatorX(sw.longitude()), 1e-12)
        val spanY = max(mercatorY(sw.latitude()) - mercatorY(ne.latitude()), 1e-12)
        val w = max(width - p.left - p.right, 1.0)
        val h = max(height - p.top - p.bottom, 1.0)
        val zoom = log2(min(w / spanX, h / spanY) / TILE_SIZE)
        val centerX = (mercatorX(sw.longitude()) + mercatorX(ne.longitude())) / 2
        val centerY = (mercatorY(sw.latitude()) + mercatorY(ne.latitude())) / 2
        val center = Point.fromLngLat(centerX * 360.0 - 180.0, atan(exp(PI * (1 - 2 * centerY))) * 360.0 / PI - 90.0)
        return CameraOptions.Builder().center(center).zoom(zoom).padding(p).build()
    }

    /** The camera centred on the geometry's coordinates and fitting them (a single point keeps the current zoom). */
    fun cameraForGeometry(geometry: Geometry, geometryPadding: EdgeInsets?, bearing: Double?, pitch: Double?): CameraOptions {
        val points = when (geometry) {
            is Point -> listOf(geometry)
            is Polygon -> geometry.coordinates().flatten()
            is MultiPolygon -> geometry.coordinates().flatten().flatten()
            else -> emptyList()
        }
        if (points.size < 2) {
            return CameraOptions(points.firstOrNull(), geometryPadding, cameraState.zoom, bearing, pitch)
        }
        val fit = cameraForCoordinateBounds(
            CoordinateBounds(
                Point.fromLngLat(points.minOf { it.longitude() }, points.minOf { it.latitude() }),
                Point.fromLngLat(points.maxOf { it.longitude() }, points.maxOf { it.latitude() }),
            ),
            geometryPadding,
        )
        return CameraOptions(fit.center, fit.padding, fit.zoom, bearing, pitch)
    }

    /**
     * The camera that shows the coordinates, with the bearing and pitch of [camera]; handed to
     * [result]. Bearing and pitch do not change the fit (the stand-in projection ignores them).
     */
    fun cameraForCoordinates(
        coordinates: List<Point>, camera: CameraOptions, coordinatesPadding: EdgeInsets?, maxZoom: Double?,
        offset: ScreenCoordinate?, result: (CameraOptions) -> Unit,
    ) {
        if (coordinates.isEmpty()) return
        val sw = Point.fromLngLat(coordinates.minOf { it.longitude() }, coordinates.minOf { it.latitude() })
        val ne = Point.fromLngLat(coordinates.maxOf { it.longitude() }, coordinates.maxOf { it.latitude() })
        val fit = cameraForCoordinateBounds(CoordinateBounds(sw, ne), coordinatesPadding)
        val zoom = if (maxZoom != null) min(fit.zoom!!, maxZoom) else fit.zoom
        result(CameraOptions(fit.center, fit.padding, zoom, camera.bearing, camera.pitch))
    }

    private companion object {
        const val TILE_SIZE = 512.0
        fun worldSize(zoom: Double) = TILE_SIZE * Math.pow(2.0, zoom)
        fun mercatorX(lng: Double) = (lng + 180.0) / 360.0
        fun mercatorY(lat: Double) = (1 - ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / PI) / 2
    }
}
