package app.labels

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.quadarix.core.MPGeometry
import com.quadarix.core.MPMultiPolygonGeometry
import com.quadarix.core.MPPolygonGeometry
import com.quadarix.core.MPViewMaker
import com.quadarix.core.models.MPLatLng
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.geo.MapAdapter.Companion.toGoogleLatLng

/**
 * One location drawn on the Google map: its marker, the polygons of its area and the ground
 * overlay of its 2D model. The map work runs on [dispatcher] through the suspend jobs of this
 * package (AddPolygonJob, ClearPolygonsJob, SetTileOverlayJob, DisposeMapJob).
 */
class LabelView(
    var viewMaker: MPViewMaker,
    val backgroundDispatcher: CoroutineDispatcher,
    val dispatcher: CoroutineDispatcher
) {
    @JvmField
    val markerId: String = viewMaker.id

    /** The map this view is drawn on, set by [i]; nothing is drawn before. */
    var map: GoogleMap? = null

    var marker: Marker? = null

    /** Options of the area's polygons, built from the maker's geometry when empty. */
    val polygonOptions = ArrayList<PolygonOptions>()

    /** The area's polygons on the map: AddPolygonJob adds to it, ClearPolygonsJob empties it. */
    @JvmField
    val pendingMarkers = ArrayList<Polygon>()

    /** The 2D model's ground overlay, tagged with [markerId] by SetTileOverlayJob. */
    @JvmField
    var tileOverlay: GroundOverlay? = null

    /** Attaches the view to [map]. */
    fun i(map: GoogleMap) {
        this.map = map
    }

    /** Draws the area: adds its polygons once, or shows the ones already added. */
    fun setAreaVisible() {
        val map = map ?: return
        if (polygonOptions.isEmpty()) {
            polygonOptions.addAll(areaOptions(viewMaker))
        }
        CoroutineScope(dispatcher).launch {
            if (pendingMarkers.isEmpty()) {
                for (options in polygonOptions) {
                    run(AddPolygonJob(this@LabelView, map, options, null))
                }
            } else {
                pendingMarkers.forEach { it.isVisible = true }
            }
        }
    }

    fun setAreaHidden() {
        CoroutineScope(dispatcher).launch { pendingMarkers.forEach { it.isVisible = false } }
    }

    suspend fun removePolygons() {
        run(ClearPolygonsJob(this, null))
    }

    /** Shows the 2D model of [maker]: adds its ground overlay once, or shows the one added. */
    fun setOverlayVisible(maker: MPViewMaker) {
        val map = map ?: return
        val overlay = tileOverlay
        if (overlay != null) {
            CoroutineScope(dispatcher).launch { overlay.isVisible = true }
            return
        }
        val image = maker.model2DImage ?: return
        val anchor = maker.anchor ?: return
        val options = GroundOverlayOptions()
            .image(BitmapDescriptorFactory.fromBitmap(image))
            .position(
                anchor.latLng.toGoogleLatLng(),
                maker.model2DWidthMeters.toFloat(),
                maker.model2DHeightMeters.toFloat()
            )
            .bearing(maker.model2DBearing.toFloat())
            .clickable(maker.isModel2DClickable)
        CoroutineScope(dispatcher).launch { run(SetTileOverlayJob(this@LabelView, map, options, null)) }
    }

    fun hideOverlay() {
        val overlay = tileOverlay ?: return
        CoroutineScope(dispatcher).launch { overlay.isVisible = false }
    }

    /** Removes the ground overlay; the next [setOverlayVisible] adds a new one. */
    suspend fun removeGroundOverlay() {
        run(DisposeMapJob(this, null))
        tileOverlay = null
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun run(job: Any) {
        withContext(dispatcher, job as suspend CoroutineScope.() -> Any?)
    }

    companion object {
        @JvmStatic
        fun setOwnerVisible(owner: LabelView, visible: Boolean) {
            owner.marker?.isVisible = visible
        }

        /** One polygon a ring set of the geometry, styled by the maker's fill and stroke. */
        fun areaOptions(maker: MPViewMaker): List<PolygonOptions> {
            val rings: List<List<List<MPLatLng>>> = when (val geometry: MPGeometry? = maker.geometry) {
                is MPPolygonGeometry -> listOf(geometry.gmsPath)
                is MPMultiPolygonGeometry -> geometry.coordinates.map { MPPolygonGeometry(it).gmsPath }
                else -> emptyList()
            }
            return rings.filter { it.isNotEmpty() }.map { path ->
                val options = PolygonOptions()
                    .addAll(path[0].map { it.toGoogleLatLng() })
                    .fillColor(colorWithOpacity(maker.polygonFillColor, maker.polygonFillOpacity))
                    .strokeColor(colorWithOpacity(maker.polygonStrokeColor, maker.polygonStrokeOpacity))
                for (hole in path.drop(1)) {
                    options.addHole(hole.map { it.toGoogleLatLng() })
                }
                if (maker.polygonStrokeWidth >= 0) {
                    options.strokeWidth(maker.polygonStrokeWidth.toFloat())
                }
                options
            }
        }

        // An opacity of -1 (not set) keeps the colour opaque.
        private fun colorWithOpacity(color: String, opacity: Double): Int =
            (Color.parseColor(color) and 0xffffff) or
                ((if (opacity < 0) 255 else (opacity * 255).roundToInt()) shl 24)
    }
}
