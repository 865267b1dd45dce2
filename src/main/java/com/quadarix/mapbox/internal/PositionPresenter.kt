/*
 * Draws a device position on a Mapbox style as a center marker plus an accuracy circle by updating
 * GeoJSON sources and layer properties. update is the entry point: it stores the result, runs
 * setup once a point is known, moves the center and resizes the circle, rotates the marker by
 * bearing, then applies opacity and visibility. Every style change goes through
 * mapProvider.getStyle callbacks. The layers "PositioningPoiLayer" and "PositioningCircleLayer"
 * are only looked up, never created, so their property calls change nothing when the layers are
 * missing. A display rule supplies the center icon and circle colors, applied at setup or at once
 * when a position already exists.
 */
package com.quadarix.mapbox.internal

import android.graphics.Bitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPIPositionPresenter
import com.quadarix.core.MPPositionResultInterface
import com.quadarix.mapbox.converters.toPoint
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import kotlin.math.cos

/**
 * These ids are used both when sources and the image are created and when destroy removes them, so
 * each must stay identical across both paths.
 */
private const val CIRCLE_CENTER_SOURCE_ID = "CIRCLE_CENTER_SOURCE_ID"
private const val CIRCLE_FILL_SOURCE_ID = "CIRCLE_FILL_SOURCE_ID"
private const val CIRCLE_CENTER_ICON_ID = "CIRCLE_CENTER_ICON_ID"

internal class PositionPresenter(
    private val mapProvider: MapProvider,
) : MPIPositionPresenter {

    /**
     * Last reported accuracy, read by updateCircleSize; it changes only when a result carries a
     * point, so a result without one keeps the previous radius input.
     */
    private var accuracy = 0.0
    private var markerOpacity: Double = 1.0
    /**
     * Becomes true only once initPosition sees a point; until then every update reruns
     * initPosition, and updateDisplayRule only stores the rule.
     */
    private var hasPosition: Boolean = false
    private var visibilityEnabled = true
    private var displayRule: MPDisplayRule? = null
    /**
     * Assigned in update just before initPosition reads it; reading it before any update would
     * throw because it is lateinit.
     */
    private lateinit var mCurrentPosition: MPPositionResultInterface

    /**
     * Removes the two sources and the icon image but leaves both layers, which this class never
     * adds.
     */
    override fun destroy() {
        mapProvider.getStyle { style: Style ->
            style.removeStyleSource(CIRCLE_CENTER_SOURCE_ID)
            style.removeStyleSource(CIRCLE_FILL_SOURCE_ID)
            style.removeStyleImage(CIRCLE_CENTER_ICON_ID)
        }
    }

    /**
     * Depends only on the stored marker opacity; setVisible(false) sends 0.0 to the layer but
     * leaves markerOpacity unchanged, so this can still return true afterwards.
     */
    override fun isVisible(): Boolean = markerOpacity > 0.0

    override fun setMarkerOpacity(opacity: Float) {
        markerOpacity = opacity.toDouble()
        setPoiOpacity(markerOpacity)
    }

    /**
     * Hiding sends 0.0 while markerOpacity keeps its value, so a later setVisible(true) restores
     * the stored opacity.
     */
    override fun setVisible(visible: Boolean) {
        // Markers
        val poiOpacity: Double = if (visible) markerOpacity else 0.0
        setPoiOpacity(poiOpacity)

        // Circle
        if (visibilityEnabled) {
            setCircleVisibility(visible)
        }
    }

    override fun update(
        positionResult: MPPositionResultInterface?,
        visible: Boolean,
        markerOpacity: Float,
    ) {
        positionResult?.let { result ->
            mCurrentPosition = result

            // On the first result with a point, initPosition sizes the circle with the accuracy
            // held before this result's accuracy is stored (0.0 at the very start);
            // updateCirclePosition below then recomputes it with the new value.
            if (!hasPosition) {
                initPosition()
            }

            result.point?.latLng?.toPoint()?.let { point ->
                accuracy = result.accuracy.toDouble()
                updateCirclePosition(point)
            }

            // Without a bearing, the last rotation set on the layer stays in place.
            if (result.hasBearing()) {
                val rotation = result.bearing.toDouble() // icon rotation
                setPoiRotation(rotation)
            }
        }

        // Visibility and opacity are applied even when positionResult is null, so a null result
        // can still hide or show the marker.
        // This runs before setVisible and stores the given opacity, so setVisible(false) can still
        // bring the marker to 0.0 afterwards.
        setMarkerOpacity(markerOpacity)
        setVisible(visible)
    }

    /**
     * A null rule is ignored and the previous one kept. Before a position exists the rule is only
     * stored and later applied with defaults by initPosition; afterwards only the icon and fill
     * color and opacity change, leaving stroke properties as they were.
     */
    override fun updateDisplayRule(displayRule: MPDisplayRule?) {
        displayRule?.let {
            this.displayRule = it

            if (hasPosition) {
                it.getIconAsync { bitmap, _ ->
                    applyIconAndRule(bitmap, it)
                }
            }
        }
    }

    /**
     * Runs in the icon callback; a null bitmap skips the icon, but the fill style is still
     * applied.
     */
    private fun applyIconAndRule(bitmap: Bitmap?, rule: MPDisplayRule) {
        bitmap?.let(::setCenterIcon)
        applyCircleStyle(rule)
    }

    /**
     * Sources are ensured on every call, but styling and hasPosition wait for a non-null point, so
     * a result without one leaves setup to be retried on the next update.
     */
    private fun initPosition() {
        val circleCenter = mCurrentPosition.point?.latLng?.toPoint()
        mapProvider.getStyle { style -> ensureCircleSources(style) }

        if (circleCenter != null) {
            displayRule?.let { rule ->
                rule.getIconAsync { bitmap, _ ->
                    bitmap?.let(::setCenterIcon)
                }
                applyCircleStyleRule(rule)
            }
            updateCircleSize(circleCenter)
            hasPosition = true
        }
    }

    private fun setPoiOpacity(opacity: Double) {
        mapProvider.getStyle { style -> setPoiOpacityOnStyle(opacity, style) }
    }


    private fun setPoiOpacityOnStyle(opacity: Double, style: Style) {
        // The cast throws if a layer with this id exists but is not a SymbolLayer; a missing layer
        // gives null and nothing changes.
        val poiLayer: SymbolLayer? = style.getLayer("PositioningPoiLayer") as SymbolLayer?

        poiLayer?.let {
            val iconOpacity = PropertyValue("icon-opacity", opacity)
            it.setProperty(iconOpacity)
        }
    }

    private fun updateCirclePosition(point: Point) {
        mapProvider.getStyle { style ->
            updateCenterSource(point, style)
        }
        updateCircleSize(point)
    }

    /**
     * Checking first keeps repeated initPosition calls from adding a source under an existing id;
     * the sources start empty and are filled by updateCenterSource and updateFillSource.
     */
    private fun ensureCircleSources(style: Style) {
        if (!style.styleSourceExists(CIRCLE_CENTER_SOURCE_ID)) {
            style.addSource(
                GeoJsonSource.Builder(CIRCLE_CENTER_SOURCE_ID).build()
            )
        }
        if (!style.styleSourceExists(CIRCLE_FILL_SOURCE_ID)) {
            style.addSource(
                GeoJsonSource.Builder(CIRCLE_FILL_SOURCE_ID).build()
            )
        }
    }

    private fun applyCircleStyleRule(rule: MPDisplayRule) {
        mapProvider.getStyle { style -> applyCircleRuleOnStyle(rule, style) }
    }

    /**
     * Unlike applyCircleStyleRule, this sets only fill color and opacity, and only when the rule
     * has them, with no defaults.
     */
    private fun applyCircleStyle(rule: MPDisplayRule) {
        mapProvider.getStyle { style -> applyFillStyleOnStyle(rule, style) }
    }

    private fun applyFillStyleOnStyle(rule: MPDisplayRule, style: Style) {
        val circleLayer = style.getLayer("PositioningCircleLayer") as CircleLayer?

        circleLayer?.let {
            rule.polygonFillColor?.let { c ->
                val fillColor = PropertyValue("circle-color", c)
                it.setProperty(fillColor)
            }
            rule.polygonFillOpacity?.let { opacity ->
                val fillOpacity = PropertyValue("circle-opacity", opacity.toDouble())
                it.setProperty(fillOpacity)
            }
        }
    }

    private fun setCenterIcon(bitmap: Bitmap) {
        mapProvider.getStyle { style -> addCenterIcon(bitmap, style) }
    }

    private fun addCenterIcon(bitmap: Bitmap, style: Style) {
        style.addImage(CIRCLE_CENTER_ICON_ID, bitmap)
    }

    private fun setPoiRotation(rotation: Double) {
        mapProvider.getStyle { style -> setPoiRotationOnStyle(rotation, style) }
    }

    private fun setPoiRotationOnStyle(rotation: Double, style: Style) {
        val poiLayer: SymbolLayer? = style.getLayer("PositioningPoiLayer") as SymbolLayer?

        poiLayer?.let {
            val iconRotate = PropertyValue("icon-rotate", rotation)
            it.setProperty(iconRotate)
        }
    }

    private fun updateCenterSource(circleCenter: Point, style: Style) {
        val source = style.getSource(CIRCLE_CENTER_SOURCE_ID)
        // A missing source also fails the is-check, so a position arriving before the sources
        // exist only logs a warning and is dropped.
        val geoJsonSource = if (source !is GeoJsonSource) {
            MapboxLogger.logW(
                "StyleSourcePlugin",
                "Given sourceId = CIRCLE_CENTER_SOURCE_ID is not requested type in getSourceAs."
            )
            null
        } else {
            source
        }
        geoJsonSource?.geometry(
            circleCenter,
            ""
        )
    }

    /**
     * Builds a Feature at the point carrying the derived size as "circleSize" and replaces the
     * fill source's data with it.
     */
    private fun updateCircleSize(point: Point) {
        val metersPerDegree = 0.019

        val center = Feature.fromGeometry(point)
        // circle radius scaled by the accuracy and corrected for latitude
        val size = accuracy / (cos(Math.toRadians(point.latitude())) * metersPerDegree)
        center.addNumberProperty("circleSize", size)
        mapProvider.getStyle { style -> updateFillSource(center, style) }
    }

    private fun updateFillSource(circleFill: Feature, style: Style) {
        val source = style.getSource(CIRCLE_FILL_SOURCE_ID)
        val geoJsonSource = if (source !is GeoJsonSource) {
            MapboxLogger.logW(
                "StyleSourcePlugin",
                "Given sourceId = CIRCLE_FILL_SOURCE_ID is not requested type in getSourceAs."
            )
            null
        } else {
            source
        }
        // The whole Feature is serialized, so the source holds one feature that each call
        // replaces.
        geoJsonSource?.data(circleFill.toJson())
    }

    private fun setCircleVisibility(visible: Boolean) {
        mapProvider.getStyle { style -> setCircleVisibilityOnStyle(visible, style) }
    }

    private fun setCircleVisibilityOnStyle(visible: Boolean, style: Style) {
        val circleLayer = style.getLayer("PositioningCircleLayer") as CircleLayer?

        circleLayer?.let {
            // NONE hides the circle through the layout property, independent of the circle-opacity
            // paint value.
            val visibility = if (visible) Visibility.VISIBLE else Visibility.NONE
            val layoutVisibility = PropertyValue("visibility", visibility)
            it.setProperty(layoutVisibility)
        }
    }

    private fun applyCircleRuleOnStyle(rule: MPDisplayRule, style: Style) {

        val circleLayer = style.getLayer("PositioningCircleLayer") as CircleLayer?

        val fillColor = rule.polygonFillColor ?: "#99A6FF"
        val fillOpacity = rule.polygonFillOpacity?.toDouble() ?: 0.25
        val strokeColor = rule.polygonStrokeColor ?: "#99A6FF"
        val strokeWidth = rule.polygonStrokeWidth?.toDouble() ?: 2.0
        val strokeOpacity = rule.polygonStrokeOpacity?.toDouble() ?: 0.5

        circleLayer?.let {
            val circleFillColor = PropertyValue("circle-color", fillColor)
            val circleFillOpacity = PropertyValue("circle-opacity", fillOpacity)
            val circleStrokeColor = PropertyValue("circle-stroke-color", strokeColor)
            val circleStrokeWidth = PropertyValue("circle-stroke-width", strokeWidth)
            val circleStrokeOpacity = PropertyValue("circle-stroke-opacity", strokeOpacity)

            it.setProperty(circleFillColor)
            it.setProperty(circleFillOpacity)
            it.setProperty(circleStrokeColor)
            it.setProperty(circleStrokeWidth)
            it.setProperty(circleStrokeOpacity)
        }
    }
}
