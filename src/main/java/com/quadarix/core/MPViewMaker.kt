package com.quadarix.core

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import java.util.regex.Matcher
import kotlin.math.abs
import kotlin.math.cos

/**
 * Provides the values used to render a location on the map, based on its display rule at the current zoom level.
 */
open class MPViewMaker(
    private val location: MPLocation,
    private val displayRule: MPDisplayRule,
    private val zoom: Float,
    private val bearing: Float,
    private val extrusion: MPDerivedGeometry?,
    private val wall: MPDerivedGeometry?,
    private val selected: Boolean = false
) {
    /**
     * Calculates the label offset from the icon size, so that the label does not cover the icon.
     *
     * @param bitmap Bitmap to take the size from
     * @param textSize Text size of the label
     * @param iconPlacement IconPlacement object to calculate displacement
     * @param labelPosition LabelPosition object to calculate displacement
     * @return A list of two values: the x offset and the y offset
     */
    fun calcLabelOffset(
        bitmap: Bitmap?,
        textSize: Double,
        iconPlacement: MPIconPlacement,
        labelPosition: MPLabelPosition
    ): List<Double> {
        // A null bitmap means no icon to clear, so the label stays centred at (0, 0).
        if (bitmap != null) {
            // Distance between the icon and the label
            val distanceFromLabel = 10f

            val paint = Paint()
            paint.textSize = textSize.toFloat()

            // Offsets are in dp: half the bitmap's pixel width over density, plus a 10 dp gap. A
            // 96 px wide icon at density 2 gives 10 + 24 = 34 dp.
            val offsetX2Edge = distanceFromLabel + bitmap.width / (2 * Resources.getSystem()
                .displayMetrics.density)
            // The horizontal offset is measured in units of the label text size, so 34 dp with a
            // text size of 17 gives 2.0.
            val offsetX2EdgeNorm = offsetX2Edge.toDouble() / labelTextSize
            val offsetY2Edge = distanceFromLabel + bitmap.height / (2 * Resources.getSystem()
                .displayMetrics.density)
            // The vertical offset is measured in line heights (descent minus ascent) for the Paint
            // set to the label text size, not in text size.
            val offsetY2EdgeNorm =
                offsetY2Edge.toDouble() / (paint.fontMetrics.descent - paint.fontMetrics.ascent)

            // Half the icon size in the same units, used to shift the label from the icon centre
            // when the icon is not centred on the anchor.
            val bitmapCenterX2EdgeNorm =
                (bitmap.width / Resources.getSystem().displayMetrics.density / 2).toDouble() / labelTextSize
            val bitmapCenterY2EdgeNorm =
                (bitmap.height.toDouble() / Resources.getSystem().displayMetrics.density / 2 / (paint.fontMetrics.descent - paint.fontMetrics.ascent))
            var offsetX = bitmapCenterX2EdgeNorm
            var offsetY = bitmapCenterY2EdgeNorm
            // The icon sits on one side of the anchor, so the label's base shift keeps only that
            // axis, signed towards the icon. Any other placement leaves the icon centred and
            // cancels the shift.
            when (iconPlacement) {
                MPIconPlacement.ABOVE -> {
                    offsetY = -offsetY
                    offsetX = 0.0
                }
                MPIconPlacement.RIGHT -> {
                    offsetY = 0.0
                }
                MPIconPlacement.BELOW -> {
                    offsetX = 0.0
                }
                MPIconPlacement.LEFT -> {
                    offsetX = -offsetX
                    offsetY = 0.0
                }
                else -> {
                    offsetX = 0.0
                    offsetY = 0.0
                }
            }

            // The label position then adds the edge distance on its own axis, on top of the icon
            // shift.
            return when (labelPosition) {
                MPLabelPosition.LEFT -> listOf(-offsetX2EdgeNorm + offsetX, offsetY)
                MPLabelPosition.TOP -> listOf(offsetX, -offsetY2EdgeNorm + offsetY)
                MPLabelPosition.BOTTOM -> listOf(offsetX, offsetY2EdgeNorm + offsetY)
                MPLabelPosition.RIGHT -> listOf(offsetX2EdgeNorm + offsetX, offsetY)
            }
        }
        return listOf(0.0, 0.0)
    }

    /**
     * The extrusion geometry associated to location
     */
    val extrusionGeometry: MPGeometry?
        get() = extrusion?.geometry

    /**
     * The wall geometry associated to location
     */
    val wallGeometry: MPGeometry?
        get() = wall?.geometry

    /**
     * The selectable state
     */
    open val isSelectable: Boolean
        get() = location.isSelectableOnMap

    /**
     * Show representation on the map
     */
    open val isVisible: Boolean?
        get() = displayRule.isVisible()

    /**
     * Flag indicating if the representation should obfuscate clipMap models for the location
     */
    open val isClipMapModels: Boolean
        get() = false

    /**
     * The rule name. Maps to marker label/icon styling
     */
    val displayRuleName: String
        get() = displayRule.id

    /**
     * The location type of the location
     */
    open val locationType: String
        get() = location.properties?.locationType!!

    /**
     * A value indicating whether the marker displayed on the map is clickable
     */
    open val isMarkerClickable: Boolean
        get() = displayRule.isPointVisibleAtZoom(zoom)

    /**
     * The marker icon id
     */
    open val iconId: String
        get() = location.createIconResult().id

    /**
     * The marker label
     */
    val label: String?
        get() {
            // The label is null outside its zoom range, and then no placeholders are replaced.
            var label = if (displayRule.isLabelVisibleAtZoom(zoom)) displayRule.label else null
            if (label != null) {
                // quoteReplacement keeps '$' and '\' in the name from being read as group
                // references. A missing name becomes an empty string.
                label = MPConstants.NAME_PLACEHOLDER_PATTERN.matcher(label).replaceAll(Matcher.quoteReplacement(location.properties?.name ?: ""))
                label = MPConstants.ROOM_ID_PLACEHOLDER_PATTERN.matcher(label).replaceAll(Matcher.quoteReplacement(location.externalId ?: ""))
            }
            return label
        }

    /**
     * The marker anchor for the label relative to the icon
     */
    fun getLabelAnchor(): String {
        // A non-zero iconOpacity also counts as a visible icon, so the label can be anchored to an
        // icon that is outside its own zoom range.
        val isIconVisible = (displayRule.isIconVisibleAtZoom(zoom) || iconOpacity != 0.0f)
        return if (isIconVisible) labelAnchorName(displayRule.labelStylePosition) else "center"
    }
    
    /**
     * The anchor names the side of the label that faces the icon, which is the side opposite its
     * position; a label placed LEFT is anchored by its right edge.
     */
    private fun labelAnchorName(position: MPLabelPosition?): String {
        val anchor = when (position) {
            MPLabelPosition.LEFT -> "right"
            MPLabelPosition.TOP -> "bottom"
            MPLabelPosition.RIGHT -> "left"
            MPLabelPosition.BOTTOM -> "top"
            else -> "center"
        }
        return anchor
    }

    /**
     * The label offset relative to the icon
     */
    fun getLabelOffset(): List<Double> {
        var labelOffset: List<Double> = listOf(.0, .0)
        // Both iconPlacement and labelStylePosition must be set, and the icon must be visible at
        // this zoom or have a non-zero iconOpacity.
        if (displayRule.iconPlacement != null && displayRule.labelStylePosition != null && (displayRule.isIconVisibleAtZoom(zoom) || iconOpacity != 0.0f)) {
            // Uses the marker icon bitmap; when it is null calcLabelOffset returns (0, 0).
            labelOffset = calcLabelOffset(image, labelTextSize.toDouble(), displayRule.iconPlacement!!, displayRule.labelStylePosition!!)
        }
        return labelOffset
    }

    /**
     * The marker bearing
     */
    val labelBearing: Float
        get() = GeneralUtils.alignAngle(displayRule.labelStyleBearing!!, bearing)

    /**
     * The type (text or graphic) used for the marker label
     */
    val labelType: MPLabelType
        get() = displayRule.labelType!!

    /**
     * The marker label color. Used if [labelType] is [MPLabelType.TEXT]
     */
    val labelTextColor: String
        get() = displayRule.labelStyleTextColor!!

    /**
     * The marker label text size. Used if [labelType] is [MPLabelType.TEXT]
     */
    val labelTextSize: Int
        get() = displayRule.labelStyleTextSize!!

    /**
     * The marker label alpha. Used if [labelType] is [MPLabelType.TEXT]
     */
    val labelOpacity: Float
        get() = displayRule.labelStyleTextOpacity!!

    /**
     * The marker label halo color
     */
    val labelHaloColor: String?
        get() = displayRule.labelStyleHaloColor

    /**
     * The marker label halo width
     */
    val labelHaloWidth: Float
        get() = displayRule.labelStyleHaloWidth!!.toFloat()

    /**
     * The marker label halo blur
     */
    val labelHaloBlur: Float
        get() = displayRule.labelStyleHaloBlur!!.toFloat()

    /**
     * The maximum size of a label, or -1 if not set
     */
    val labelMaxWidth: Int
        get() = displayRule.labelMaxWidth ?: -1

    /**
     * The marker image id. Used if [labelType] is [MPLabelType.GRAPHIC]
     */
    val graphicImageId: String?
        get() = if (!displayRule.isLabelVisibleAtZoom(zoom)) null else displayRule.labelGraphicPath

    /**
     * The bitmap image used for the marker, if [MPLabelType.GRAPHIC]
     */
    val graphicImage: Bitmap?
        get() {
            val imageId = graphicImageId
            // Checks the zoom again even though graphicImageId is already null outside the label
            // zoom range.
            return if (displayRule.isLabelVisibleAtZoom(zoom) && imageId != null) {
                ImageLoader.getInstance().getIcon(imageId).icon
            } else null
        }

    /**
     * The x stretch areas of the text label image
     */
    val graphicStretchX: Array<IntArray>?
        get() = displayRule.labelStyleGraphic?.stretchX

    /**
     * The y stretch areas of the text label image
     */
    val graphicStretchY: Array<IntArray>?
        get() = displayRule.labelStyleGraphic?.stretchY

    /**
     * The content box of the text label image
     */
    val graphicContent: IntArray?
        get() = displayRule.labelStyleGraphic?.content

    /**
     * The location position in the map
     */
    open val geometry: MPGeometry?
        get() = location.geometry

    /**
     * The anchor point of the location
     */
    val anchor: MPPoint?
        get() = location.properties?.anchor

    /**
     * The bitmap image used for the marker icon.
     *
     * @return the icon bitmap
     */
    open val image: Bitmap?
        get() = ImageLoader.getInstance().getIconOrDefault(iconId).icon

    /**
     * A value determining whether a collision should happen
     *
     * @return true if a collision should happen
     */
    val hasCollision: Boolean
        get() = location.selectionState == LocationKind.NONE

    /**
     * A value determining whether a marker exists
     */
    open val hasMarker: Boolean
        get() = displayRule.isIconVisible() == true || displayRule.isLabelVisible() == true || displayRule.isBadgeVisible() == true

    /**
     * The marker opacity (alpha)
     */
    val iconOpacity: Float
        get() = if (!displayRule.isIconVisible()!! && !displayRule.isIconVisibleAtZoom(zoom) && !displayRule.isBadgeVisibleAtZoom(zoom)) 0.0f else 1.0f

    /**
     * The marker placement relative to the anchor position
     *
     * @return the icon placement
     */
    val iconPlacement: String
        get() = iconAnchorName(displayRule.iconPlacement)
    
    /**
     * As with labels, the anchor is the icon side facing the location point; an icon placed RIGHT
     * is anchored by its left edge.
     */
    private fun iconAnchorName(placement: MPIconPlacement?): String {
        val anchor = when (placement) {
            MPIconPlacement.RIGHT -> "left"
            MPIconPlacement.BELOW -> "top"
            MPIconPlacement.LEFT -> "right"
            MPIconPlacement.ABOVE -> "bottom"
            else -> "center"
        }
        return anchor
    }

    /**
     * Value indicating whether the polygon is visible
     *
     * @return true if the polygon is visible
     */
    open val hasPolygon: Boolean
        get() = displayRule.isPolygonVisible() == true

    /**
     * The fill color of the polygon in hexadecimal representation.
     */
    val polygonFillColor: String
        get() = displayRule.polygonFillColor!!

    /**
     * The stroke color of the polygon in hexadecimal representation.
     */
    val polygonStrokeColor: String
        get() = displayRule.polygonStrokeColor!!

    /**
     * The opacity of the polygon stroke, or -1 if not set
     */
    val polygonStrokeOpacity: Double
        get() = if (displayRule.polygonStrokeOpacity != null) displayRule.polygonStrokeOpacity!!.toDouble() else -1.0

    /**
     * The opacity of the polygon fill, or -1 if not set
     */
    open val polygonFillOpacity: Double
        get() = if (displayRule.polygonFillOpacity != null) displayRule.polygonFillOpacity!!.toDouble() else -1.0

    /**
     * The width of the stroke applied to polygons, or -1 if not set
     */
    val polygonStrokeWidth: Double
        get() = if (displayRule.polygonStrokeWidth != null) displayRule.polygonStrokeWidth!!.toDouble() else -1.0

    /**
     * Value indicating whether the model2D displayed on the map is clickable
     */
    open val isModel2DClickable: Boolean
        get() = displayRule.isModel2DVisibleAtZoom(zoom)

    /**
     * Value indicating whether the model2D is visible at the current zoom level
     */
    val isModel2DVisible: Boolean
        get() = displayRule.isModel2DVisibleAtZoom(zoom)

    /**
     * Returns the model2D icon id
     */
    val model2DImageId: String
        get() = displayRule.model2DPath

    /**
     * The bitmap image used for the flat model on map
     */
    val model2DImage: Bitmap?
        get() = ImageLoader.getInstance().getStoredBitmap(model2DImageId, zoom.toDouble())

    /**
     * The model2D scale factors
     */
    val model2DScale: Double?
        get() {
            // With no known image size or no anchor point, the scale falls back to 1.0.
            val size = ImageLoader.getInstance().getSize(displayRule.model2DPath)
            return if (size != null && anchor != null) {
                // Large icons, as ImageLoader.shouldDownscale judges them at this zoom, get four times
                // the density factor.
                val warp = if (ImageLoader.shouldDownscale(zoom, size.height, size.width)) Resources.getSystem().displayMetrics.density * 4.0 else Resources.getSystem().displayMetrics.density.toDouble()
                // Scale is the height in meters over the image height times 0.019 times
                // cos(latitude), so it grows towards the poles. At latitude 0 with height 10 m, a
                // 100 px image and density 2, this is 10 / 1.9 * 2 ≈ 10.5.
                displayRule.model2DHeightMeters!! / (cos(
                    Math.toRadians(
                        anchor!!.lat
                    )
                ) * 0.019 * size.height) * warp
            } else 1.0
        }

    /**
     * Returns the width of the model2D in meters
     */
    val model2DWidthMeters: Double
        get() = displayRule.model2DWidthMeters!!

    /**
     * Returns the height of the model2D in meters
     */
    val model2DHeightMeters: Double
        get() = displayRule.model2DHeightMeters!!

    /**
     * Returns the bearing of the model2D
     */
    val model2DBearing: Double
        get() = displayRule.model2DBearing!!

    /**
     * Value indicating if this Model2D should be shown as Elevated
     */
    val isElevated2DModel: Boolean
        get() = displayRule.isModel2DVisibleAtZoom(zoom)

    /**
     * Value indicating whether the model3D displayed on the map is clickable
     */
    open val isModel3DClickable: Boolean
        get() = displayRule.isModel3DVisibleAtZoom(zoom)

    /**
     * The model3D uri
     */
    val model3DUri: String?
        get() = displayRule.model3DModel

    /**
     * The model3D id
     */
    val model3DId: String
        get() = displayRule.model3DPath

    /**
     * The model3D rotation
     */
    val model3DRotation: List<Float>
        get() = listOf(
            displayRule.model3DRotationX!!,
            displayRule.model3DRotationY!!,
            displayRule.model3DRotationZ!!
        )

    /**
     * The model3D scale factors
     */
    val model3DScale: List<Float>
        get() = listOf(
            displayRule.model3DScale!!,
            displayRule.model3DScale!!,
            displayRule.model3DScale!!
        )

    /**
     * Value determining if a location should be part of a cluster aggregation
     *
     * @return true if the location should be an ingredient for aggregation clusters
     */
    val isPartOfCluster: Boolean
        get() = location.flagged

    /**
     * A value determining whether we should render a 3D model on the map. For a 3D model to be shown 2 requirements must be met:
     * the zoom level of the map must be in range with the 3D model and there must be a model set on the location display rule
     *
     * @return true if a 3D model should be shown
     */
    open val has3DModel: Boolean
        get() {
            // Both a model URI and the zoom range are required. model3DPath alone is not enough.
            return displayRule.model3DModel != null && displayRule.isModel3DVisibleAtZoom(zoom)
        }

    /**
     * A value determining whether we should render a 2D model on the map. For a 2D model to be shown 2 requirements must be met:
     * the zoom level of the map must be in range with the 2D model and there must be a model image id set on the location display rule
     *
     * @return true if a 2D model should be shown
     */
    open val has2DModel: Boolean
        get() {
            // An empty model2DPath means no 2D model, whatever the zoom.
            val hasModel = displayRule.model2DPath.isNotEmpty()
            return hasModel && displayRule.isModel2DVisibleAtZoom(zoom)
        }

    /**
     * Value indicating whether the wall geometry can be clicked/tapped
     */
    val isWallClickable: Boolean
        get() = displayRule.isWallVisibleAtZoom(zoom)

    /**
     * The wall hex color
     */
    val wallColor: String?
        get() = displayRule.wallColor

    /**
     * The wall height
     */
    val wallHeight: Double?
        get() = displayRule.wallHeight?.toDouble()

    /**
     * The extrusion height
     */
    val extrusionHeight: Double?
        get() = displayRule.extrusionHeight?.toDouble()

    /**
     * Value indicating whether the extrusion geometry can be clicked/tapped
     */
    val isExtrusionClickable: Boolean
        get() = displayRule.isExtrusionVisibleAtZoom(zoom)

    /**
     * The extrusion hex color
     */
    val extrusionColor: String?
        get() = displayRule.extrusionColor

    /**
     * Value indicating if the given marker is currently selected
     *
     * @return true if marker is selected
     */
    val isSelected: Boolean
        get() = selected

    /**
     * Value indicating whether the polygon is visible at the current zoom level
     *
     * @return true if polygon is visible
     */
    val isPolygonVisible: Boolean
        get() = displayRule.isPolygonVisibleAtZoom(zoom)

    /**
     * The Id of the underlying MPLocation
     *
     * @return the location id
     */
    val id: String
        get() = location.locationId

    /**
     * The sort key given to the marker to dictate z-index
     *
     * @return the marker sort key
     */
    open val sortKey: Double
        get() {
            // Point markers sort by label length. Markers without a label sort below every
            // labelled one, in -1.5 to -0.5, ordered by a hash of the id.
            val geometry = location.geometry
            return if (geometry == null || geometry is MPPoint) {
                val label = label
                if (label != null) {
                    // For other geometries the key is the negative area, so smaller shapes sort
                    // higher. The hash term, at most 0.1, breaks ties between equal areas.
                    label.length.toDouble()
                } else {
                    -0.5 - abs(
                        location.locationId.hashCode()
                    ).toDouble() / Int.MAX_VALUE
                }
            } else {
                -geometry.area - abs(
                    location.locationId.hashCode()
                ).toDouble() / Int.MAX_VALUE / 10
            }
        }

    /**
     * Equality and hashCode use only the location id, so two makers for the same location with
     * different rules, zoom or selection count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        return if (other !is MPViewMaker) {
            false
        } else id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
