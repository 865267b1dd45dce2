/*
 * Shows the device position on a Google map as a flat, rotatable marker over a circle whose radius
 * is the reported accuracy. The first `update` with usable coordinates builds both option sets
 * once and styles them from the stored display rule. When that rule shows an icon, adding to the
 * map is handed to `SnapshotCallbackAdapter`; otherwise both are added at once. Every later
 * `update` moves, resizes and rotates whatever exists. Calling `updateDisplayRule` before the
 * first `update` styles the initial objects; afterwards it sends only changed style values to
 * `SnapshotResultListener`.
 */
package app.labels

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quadarix.core.MPDisplayRule
import com.quadarix.core.MPIPositionPresenter
import com.quadarix.core.MPPositionResultInterface
import map.geo.MapAdapter.Companion.toGoogleLatLng
import kotlin.math.roundToInt

class PositionPresenter(@JvmField val map: GoogleMap) : MPIPositionPresenter {
    /**
     * Null until added in `update`; assignable from outside as a public field.
     */
    @JvmField var circle: Circle? = null
    @JvmField var marker: Marker? = null
    /**
     * Reassigned on every non-null `update` before it is read.
     */
    private lateinit var mCurrentPosition: MPPositionResultInterface
    private var displayRule: MPDisplayRule? = null
    /**
     * Once true, `update` never builds options again.
     */
    @JvmField var initialized: Boolean = false

    /**
     * Marker tag and reference are cleared; the circle is removed from the map.
     */
    override fun destroy() {
        marker?.setTag(null)
        marker?.remove()
        marker = null
        circle?.remove()
    }

    override fun isVisible(): Boolean {
        // Reports false until a marker exists.
        return marker?.isVisible ?: false
    }

    override fun setMarkerOpacity(opacity: Float) {
        marker?.apply { alpha = opacity }
    }

    override fun setVisible(visible: Boolean) {
        marker?.isVisible = visible
        circle?.isVisible = visible
    }

    override fun update(
        position: MPPositionResultInterface?,
        visible: Boolean,
        opacity: Float
    ) {
        // A null position skips all geometry changes, but visibility and opacity are still applied
        // at the end.
        if (position != null) {
            mCurrentPosition = position
            if (!initialized) {
                val rule: MPDisplayRule? = displayRule
                // Without coordinates, initialization is retried on the next `update`.
                val lng: LatLng? = position.point?.latLng?.let {
                    it.toGoogleLatLng()
                }
                if (lng != null) {
                    val optsMarker: MarkerOptions = MarkerOptions()
                        .position(lng)
                        .zIndex(43000f)
                        .flat(true)
                        .visible(visible)
                        .alpha(opacity)
                        .anchor(0.5f, 0.5f)
                    val optsCircle: CircleOptions = CircleOptions()
                        .center(lng)
                        .radius(mCurrentPosition.accuracy.toDouble())
                        .visible(visible)
                        .zIndex(42000f)

                    // True means both objects are added synchronously below.
                    val getIcon: Boolean = if (rule != null) {
                        val createNow = if (rule.isIconVisible == true) {
                            // The icon callback receives both option sets and takes over adding them
                            rule.getIconAsync(SnapshotCallbackAdapter(optsMarker, this, optsCircle))
                            // Adding is left to the icon callback, which holds both option sets.
                            false
                        } else {
                            true
                        }

                        // set the style information synchronously
                        rule.polygonStrokeWidth?.also { optsCircle.strokeWidth(it) }
                        // Stroke colour needs both colour and opacity, while fill falls back to
                        // full alpha when opacity is missing.
                        if (rule.polygonStrokeColor != null && rule.polygonStrokeOpacity != null) {
                            colorWithOpacity(rule.polygonStrokeColor, rule.polygonStrokeOpacity)
                                ?.also { optsCircle.strokeColor(it) }
                        }
                        if (rule.polygonFillColor != null) {
                            colorWithOpacity(rule.polygonFillColor, rule.polygonFillOpacity)
                                ?.also { optsCircle.fillColor(it) }
                        }
                        createNow
                    } else {
                        // No display rule, we can proceed to add marker
                        true
                    }
                    // Create marker and circle now if we don't use a bitmap
                    if(getIcon) {
                        // `destroy` clears this tag before removing the marker.
                        marker = map.addMarker(optsMarker)?.also { it.tag = "-<MIBD>-" }
                        circle = map.addCircle(optsCircle)
                    }
                    // Set even when adding is deferred; until the callback adds them, the moves
                    // below find null objects and do nothing.
                    initialized = true;
                }
            }

            // Runs on the first call too, so a freshly created marker gets its bearing right away.
            val lng: LatLng? = position.point?.latLng?.let {
                it.toGoogleLatLng()
            }
            if (lng != null) {
                marker?.apply { this.position = lng }
                circle?.center = lng
            }
            circle?.radius = position.accuracy.toDouble()
            // Without a bearing, the marker keeps its last rotation.
            if (position.hasBearing()) {
                marker?.apply { rotation = position.bearing }
            }
        }
        setVisible(visible)
        setMarkerOpacity(opacity)
    }

    // Combines a parsed color with an opacity (0..1) as its alpha channel; full alpha when no opacity is given
    private inline fun colorWithOpacity(color: String?, opacity: Float?): Int? =
        if (color == null) null
        else (Color.parseColor(color) and 0xffffff) or
            ((if (opacity == null) 255 else (opacity * 255).roundToInt()) shl 24)

    /**
     * A null rule is ignored and the previous one stays stored.
     */
    override fun updateDisplayRule(rule: MPDisplayRule?) {
        if (rule != null) {
            this.displayRule = rule
            // Before initialization the rule is only stored, to style the first creation.
            if(initialized) {
                // Only update style if initialized
                var polygonStrokeWidth: Float? = circle?.strokeWidth
                // Null means no change: a circle width of 4 against a rule width of 4 gives null.
                polygonStrokeWidth =
                    if (polygonStrokeWidth == rule.polygonStrokeWidth) null
                    else rule.polygonStrokeWidth

                var polygonStrokeColor: Int? = circle?.strokeColor
                // For example, "#FF0000" with opacity 0.5 gives alpha round(127.5)=128, so the
                // colour is 0x80FF0000. A missing rule colour also yields null.
                polygonStrokeColor =
                    if (polygonStrokeColor == colorWithOpacity(rule.polygonStrokeColor, rule.polygonStrokeOpacity)) null
                    else colorWithOpacity(rule.polygonStrokeColor, rule.polygonStrokeOpacity)

                var polygonFillColor: Int? = circle?.fillColor
                polygonFillColor =
                    if (polygonFillColor == colorWithOpacity(rule.polygonFillColor, rule.polygonFillOpacity))
                        null
                    else colorWithOpacity(rule.polygonFillColor, rule.polygonFillOpacity)

                // The icon is requested again on every rule change; the listener receives only the
                // style values that differ.
                rule.getIconAsync(
                    SnapshotResultListener(
                        this,
                        polygonStrokeWidth,
                        polygonStrokeColor,
                        polygonFillColor
                    )
                )
            }
        }
    }
}
