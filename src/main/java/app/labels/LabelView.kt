/*
 * Keeps one location's map objects in step with its MPViewMaker. Draw requests build their options
 * on the calling thread and hand the map calls to dispatcher in fire-and-forget coroutines, while
 * the remove methods suspend until their job has finished. state is set by the collision pass
 * through q, p and v. It decides what drawBitmap composes and what r, t and boundsAt measure. i
 * must attach a map first; without one, the add and show methods return at once.
 */
package app.labels

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.github.davidmoten.rtree2.geometry.Geometries
import com.github.davidmoten.rtree2.geometry.Rectangle
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.quadarix.core.MPGeometry
import com.quadarix.core.MPMultiPolygonGeometry
import com.quadarix.core.MPPoint
import com.quadarix.core.MPPolygonGeometry
import com.quadarix.core.MPViewMaker
import com.quadarix.core.models.MPLatLng
import java.util.EnumMap
import kotlin.math.max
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
    /**
     * Taken once from the maker given at construction, so a viewMaker assigned later leaves it,
     * and the marker and overlay tags, unchanged.
     */
    @JvmField
    val markerId: String = viewMaker.id

    /** The map this view is drawn on, set by [i]; nothing is drawn before. */
    var map: GoogleMap? = null

    /**
     * Set inside addMarker's coroutine, so it can still be null right after addMarker returns;
     * every marker call below is skipped while it is null.
     */
    var marker: Marker? = null

    /** Options of the area's polygons, built from the maker's geometry when empty. */
    val polygonOptions = ArrayList<PolygonOptions>()

    /** The area's polygons on the map: AddPolygonJob adds to it, ClearPolygonsJob empties it. */
    @JvmField
    val pendingMarkers = ArrayList<Polygon>()

    /** The 2D model's ground overlay, tagged with [markerId] by SetTileOverlayJob. */
    @JvmField
    var tileOverlay: GroundOverlay? = null

    /** What is shown: 1 icon and label, 2 icon only, 3 label only, 5 hidden (the collision pass sets it). */
    var state = 1

    /** Whether anything of the view is still shown. */
    fun s(): Boolean = state != 5

    /** Hides icon and label. */
    fun q() {
        // In state 5, s() is false, and neither p nor v ever leaves it; only setLabelVisible(true)
        // does.
        state = 5
    }

    /** Hides the icon and keeps the label, if there is one shown. */
    fun p() {
        // Transitions: 1 and 3 become 3, and 2 becomes 5, since an icon-only view with its icon
        // hidden shows nothing.
        state = if (state == 1 || state == 3) 3 else 5
    }

    /** Hides the label and keeps the icon, if there is one shown. */
    fun v() {
        // Transitions: 1 and 2 become 2, and 3 becomes 5, since a label-only view without its
        // label shows nothing.
        state = if (state == 1 || state == 2) 2 else 5
    }

    /** The icon's screen rectangle around [point], or null with no point, icon or icon opacity. */
    fun r(point: Point?): RectF? {
        // Reads the maker's current image on every call.
        val icon = viewMaker.image
        // An icon at zero opacity counts as absent, so it neither collides nor pushes the label
        // below it.
        if (point == null || icon == null || viewMaker.iconOpacity == 0f) return null
        // Example: point (100, 50) and a 40 by 20 icon give (80, 40, 120, 60).
        return centredAt(point, icon.width.toFloat(), icon.height.toFloat())
    }

    /** The label's screen rectangle: centred under the shown icon at [point], else centred on it; null with no point or label. */
    fun t(point: Point?): RectF? {
        val label = labelInfo
        if (point == null || label == null) return null
        // Half the icon height when the icon is shown, else minus half the label height. With a 20
        // high icon, the label's top sits 10 below the point; without it, a 10 high label spans
        // from 5 above the point to 5 below.
        val iconHalf = (if (state == 1 || state == 2) r(point) else null)?.height()?.div(2) ?: -label.height / 2f
        // Example: point (100, 50), a 60 by 10 label and a 40 by 20 icon in state 1 give (70, 60,
        // 130, 70).
        return RectF(point.x - label.width / 2f, point.y + iconHalf, point.x + label.width / 2f, point.y + iconHalf + label.height)
    }

    /** Whether the label takes part in the collision pass: it has a marker to show. */
    fun isCollidable(): Boolean = viewMaker.hasMarker

    /** The shown icon and label around the screen [point] as one rectangle for the spatial index. */
    fun boundsAt(point: Point): Rectangle {
        // States 1 and 2 count the icon, and states 1 and 3 count the label, as in drawBitmap.
        val icon = if (state == 1 || state == 2) r(point) else null
        val label = if (state == 1 || state == 3) t(point) else null
        // Joins icon and label when both are shown; state 2 gives the icon's rectangle alone, and
        // state 3 the label's.
        val bounds = if (icon != null && label != null) RectF(icon).apply { union(label) } else icon ?: label
        // Throws IllegalStateException in state 5, or when the shown parts have no bitmap, so only
        // views that show something may be indexed.
        checkNotNull(bounds) { "label ${markerId} has no shown icon or label" }
        return Geometries.rectangle(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * A rectangle of the given size centred on the point, in the point's coordinates.
     */
    private fun centredAt(point: Point, width: Float, height: Float) =
        RectF(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2)

    /** The kinds of map action that a label update queues, run in this order. */
    enum class Kind {
        // utm is an EnumMap, which keeps its entries in declaration order. So ADD_MARKER and
        // ADD_POLYGON must stay ahead of the steps that style or show what they add. A second
        // action of the same kind replaces the first.
        ADD_MARKER, ADD_POLYGON, ADD_GROUNDOVERLAY, MARKER_ANCHOR, ICON_VISIBILITY, UPDATE_ICON,
        AREA_VISIBILITY, AREA_FILL_COLOR, AREA_STROKE_COLOR, AREA_STROKE_WIDTH, OVERLAY_VISIBILITY
    }

    /** The map actions queued for the next run, one a kind (UpdateLabelsStep). */
    val utm: MutableMap<Kind, (MPViewMaker, GoogleMap) -> Unit> = EnumMap(Kind::class.java)

    /** The floor the area's polygons were built for. */
    var floorIndex = viewMaker.anchor?.floorIndex ?: 0

    /** The label's text drawn once (on first use), redrawn when the text changes. */
    var labelInfo: Bitmap?
        get() = (if (labelDrawn) labelBitmap else createLabelInfo(viewMaker)).also { labelInfo = it }
        set(value) {
            // Assigning marks the label as drawn, so from then on the getter returns this value,
            // even null, without calling createLabelInfo again.
            labelBitmap = value
            labelDrawn = true
        }
    private var labelBitmap: Bitmap? = null
    /**
     * Stays true once set, so a new label text needs a new bitmap assigned to labelInfo.
     */
    private var labelDrawn = false

    /** The marker bitmap drawn ahead by [loadIcon], taken by the next icon step. */
    var pendingBitmap: Bitmap? = null

    /** Where the marker's anchor lies on its bitmap, as fractions of width and height. */
    var anchorOffset = Pair(0.5, 0.5)

    /** Adds the (hidden) marker of this view at its anchor; its tag is the location id. */
    fun addMarker() {
        // With no map or no anchor nothing is added, and a later call must add the marker.
        val map = map ?: return
        val anchor = viewMaker.anchor ?: return
        // The add runs on dispatcher; the marker starts hidden until a visibility setter or
        // showImmediate shows it.
        CoroutineScope(dispatcher).launch {
            // Checked inside the coroutine, so a call made after the marker exists adds none.
            if (marker == null) {
                // Tagged with markerId, as the ground overlay is.
                marker = map.addMarker(MarkerOptions().position(anchor.latLng.toGoogleLatLng()).visible(false))?.also { it.tag = markerId }
            }
        }
    }

    /** Draws the marker bitmap of [maker] ahead of the next icon step. */
    fun loadIcon(maker: MPViewMaker) {
        // Composes on the calling thread with the current state, so a later change of state needs
        // a fresh call.
        pendingBitmap = drawBitmap(maker)
    }

    /** Draws the marker bitmap of the current maker as the state says. */
    fun loadBitmap(): Bitmap? = drawBitmap(viewMaker)

    /** The marker icon for [bitmap]. */
    fun createIconHolder(bitmap: Bitmap) = BitmapDescriptorFactory.fromBitmap(bitmap)

    /** Redraws the marker as the state now says (after the collision pass), or hides it. */
    fun updateIcon(maker: MPViewMaker) {
        // Not awaited: the marker changes on dispatcher some time after the call returns.
        CoroutineScope(dispatcher).launch { IconApplyCoroutine(false, this@LabelView).run() }
    }

    /** Shows the marker at once with the bitmap drawn ahead. */
    fun showImmediate(maker: MPViewMaker) {
        // Visibility changes at once on the calling thread; the bitmap is applied later on
        // dispatcher.
        marker?.isVisible = true
        CoroutineScope(dispatcher).launch { IconApplyCoroutine(true, this@LabelView).run() }
    }

    /** Label only: redraws the marker without its icon at once. */
    fun hideImmediate(maker: MPViewMaker) = updateIcon(maker)

    /** Shows or hides the label part of the marker and redraws it. */
    fun setLabelVisible(visible: Boolean) {
        // Hiding goes through v (1 to 2, 3 to 5). Showing turns 2 into 1 and 5 into 3, and leaves
        // 1 and 3 as they are, so a fully hidden view comes back as label only.
        if (!visible) v() else if (state == 2) state = 1 else if (state == 5) state = 3
        updateIcon(viewMaker)
    }

    /**
     * Full opacity, unlike setIconAlpha, which uses the maker's iconOpacity.
     */
    fun setIconVisible(maker: MPViewMaker) {
        marker?.alpha = 1f
        marker?.isVisible = true
    }

    /** Icon only: shows the marker at the icon's opacity. */
    fun setIconAlpha(maker: MPViewMaker) {
        // For example, an iconOpacity of 0.4 draws the marker at 40 percent.
        marker?.alpha = maker.iconOpacity
        marker?.isVisible = true
    }

    fun setIconHidden(maker: MPViewMaker) {
        // Only hides: the marker stays on the map, and the visibility setters show it again.
        marker?.isVisible = false
    }

    /** Moves the marker to the maker's anchor. */
    fun setAnchor(previousAnchor: MPPoint?) {
        // A maker without an anchor leaves the marker where it is.
        val anchor = viewMaker.anchor ?: return
        marker?.position = anchor.latLng.toGoogleLatLng()
    }

    /**
     * Changes the polygons already on the map, on the calling thread. colorWithOpacity replaces
     * any alpha in the colour string: #FF0000 at 0.5 gives 0x80FF0000, because 0.5 times 255
     * rounds to 128. Since colour and opacity end up in one ARGB value, the alpha setters just
     * repeat the colour setters.
     */
    fun setAreaColor() = pendingMarkers.forEach { it.fillColor = colorWithOpacity(viewMaker.polygonFillColor, viewMaker.polygonFillOpacity) }

    fun setAreaAlpha() = setAreaColor()

    fun setAreaStrokeColor() = pendingMarkers.forEach { it.strokeColor = colorWithOpacity(viewMaker.polygonStrokeColor, viewMaker.polygonStrokeOpacity) }

    fun setAreaStrokeAlpha() = setAreaStrokeColor()

    /**
     * The width is in screen pixels, as the map's Polygon takes it.
     */
    fun setAreaStrokeWidth() = pendingMarkers.forEach { it.strokeWidth = viewMaker.polygonStrokeWidth.toFloat() }

    /** The icon (states 1, 2) over the label (states 1, 3); null when nothing is shown. */
    private fun drawBitmap(maker: MPViewMaker): Bitmap? {
        // An icon at zero opacity is left out of the bitmap too, matching r.
        val icon = if ((state == 1 || state == 2) && maker.iconOpacity != 0f) maker.image else null
        val label = if (state == 1 || state == 3) labelInfo else null
        if (icon == null && label == null) return null
        val iconHeight = icon?.height ?: 0
        // Example: a 40 by 20 icon over a 60 by 10 label makes a 60 by 30 bitmap, with each part
        // centred across that width.
        val width = max(icon?.width ?: 0, label?.width ?: 0)
        val height = iconHeight + (label?.height ?: 0)
        // ARGB_8888 keeps the margins around the narrower part transparent.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        icon?.let { canvas.drawBitmap(it, (width - it.width) / 2f, 0f, null) }
        label?.let { canvas.drawBitmap(it, (width - it.width) / 2f, iconHeight.toFloat(), null) }
        // The anchor is the icon's centre as a fraction of the height, 10 / 30 = 0.33 in the
        // example; a label alone is anchored at its middle.
        anchorOffset = Pair(0.5, if (icon != null) iconHeight / 2.0 / height else 0.5)
        return bitmap
    }

    /** Attaches the view to [map]. */
    fun i(map: GoogleMap) {
        // Only stores the map; markers and polygons added earlier stay on the map they were added
        // to.
        this.map = map
    }

    /** Draws the area: adds its polygons once, or shows the ones already added. */
    fun setAreaVisible() {
        val map = map ?: return
        // Options are built once, on the calling thread, so later geometry changes of the maker
        // are not picked up while the list holds entries.
        if (polygonOptions.isEmpty()) {
            polygonOptions.addAll(areaOptions(viewMaker))
        }
        CoroutineScope(dispatcher).launch {
            // Decided on dispatcher: an empty list adds every polygon, one job at a time and in
            // order; otherwise the existing polygons are only shown.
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
        // The polygons stay on the map; removePolygons takes them off.
        CoroutineScope(dispatcher).launch { pendingMarkers.forEach { it.isVisible = false } }
    }

    suspend fun removePolygons() {
        // Suspends until the job has run on dispatcher.
        run(ClearPolygonsJob(this, null))
    }

    /** Shows the 2D model of [maker]: adds its ground overlay once, or shows the one added. */
    fun setOverlayVisible(maker: MPViewMaker) {
        val map = map ?: return
        val overlay = tileOverlay
        // An overlay that was already added is only shown again, so changes to the maker's image,
        // anchor or size are ignored until removeGroundOverlay.
        if (overlay != null) {
            CoroutineScope(dispatcher).launch { overlay.isVisible = true }
            return
        }
        // No 2D image or no anchor means no overlay, and no error.
        val image = maker.model2DImage ?: return
        val anchor = maker.anchor ?: return
        // Centred on the anchor, sized in metres and rotated by the bearing in degrees clockwise
        // from north.
        val options = GroundOverlayOptions()
            .image(BitmapDescriptorFactory.fromBitmap(image))
            .position(
                anchor.latLng.toGoogleLatLng(),
                maker.model2DWidthMeters.toFloat(),
                maker.model2DHeightMeters.toFloat()
            )
            .bearing(maker.model2DBearing.toFloat())
            .clickable(maker.isModel2DClickable)
        // tileOverlay is set by the job, not here.
        CoroutineScope(dispatcher).launch { run(SetTileOverlayJob(this@LabelView, map, options, null)) }
    }

    fun hideOverlay() {
        // There is nothing to hide before an overlay exists; a hidden overlay stays on the map.
        val overlay = tileOverlay ?: return
        CoroutineScope(dispatcher).launch { overlay.isVisible = false }
    }

    /** Removes the ground overlay; the next [setOverlayVisible] adds a new one. */
    suspend fun removeGroundOverlay() {
        run(DisposeMapJob(this, null))
        // Cleared only after the dispose job has finished, back on the caller's context.
        tileOverlay = null
    }

    /**
     * withContext switches to dispatcher and suspends until the job returns; the job must be a
     * suspend lambda with a CoroutineScope receiver, or the cast fails.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun run(job: Any) {
        withContext(dispatcher, job as suspend CoroutineScope.() -> Any?)
    }

    companion object {
        /** The label text of [maker] drawn in its colour and size; null with no label. */
        fun createLabelInfo(maker: MPViewMaker): Bitmap? {
            // Blank or missing text gives no bitmap, and the view then has no label part.
            val text = maker.label
            if (text.isNullOrBlank()) return null
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Scaled by the collision resolver's mapScale, or unscaled while it is null; for
            // example, a size of 12 at scale 2 draws 24 pixel text.
            paint.textSize = maker.labelTextSize * (LabelCollisionResolver.mapScale ?: 1f)
            // parseColor throws IllegalArgumentException for a colour string it does not know.
            paint.color = Color.parseColor(maker.labelTextColor)
            val metrics = paint.fontMetrics
            // Sized to the measured text, at least 1 by 1, so createBitmap never gets a zero size.
            val bitmap = Bitmap.createBitmap(
                max(1, paint.measureText(text).roundToInt()),
                max(1, (metrics.descent - metrics.ascent).roundToInt()),
                Bitmap.Config.ARGB_8888
            )
            // A baseline at minus the ascent puts the top of the text at the top of the bitmap: an
            // ascent of -8 and a descent of 2 give a 10 high bitmap with its baseline at 8.
            Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint)
            return bitmap
        }

        /**
         * A static entry point that touches only the marker, not the polygons or the overlay.
         */
        @JvmStatic
        fun setOwnerVisible(owner: LabelView, visible: Boolean) {
            owner.marker?.isVisible = visible
        }

        /** One polygon a ring set of the geometry, styled by the maker's fill and stroke. */
        fun areaOptions(maker: MPViewMaker): List<PolygonOptions> {
            // A polygon gives one ring set, a multipolygon one per member polygon, and any other
            // or null geometry none.
            val rings: List<List<List<MPLatLng>>> = when (val geometry: MPGeometry? = maker.geometry) {
                is MPPolygonGeometry -> listOf(geometry.gmsPath)
                is MPMultiPolygonGeometry -> geometry.coordinates.map { MPPolygonGeometry(it).gmsPath }
                else -> emptyList()
            }
            // Ring sets without rings are skipped; the first ring is the outline.
            return rings.filter { it.isNotEmpty() }.map { path ->
                val options = PolygonOptions()
                    .addAll(path[0].map { it.toGoogleLatLng() })
                    .fillColor(colorWithOpacity(maker.polygonFillColor, maker.polygonFillOpacity))
                    .strokeColor(colorWithOpacity(maker.polygonStrokeColor, maker.polygonStrokeOpacity))
                // Every further ring becomes a hole.
                for (hole in path.drop(1)) {
                    options.addHole(hole.map { it.toGoogleLatLng() })
                }
                // A negative stroke width leaves the library's default width.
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
