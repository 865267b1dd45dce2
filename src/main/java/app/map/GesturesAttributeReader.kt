/*
 * Fills a gesture config builder from a TypedArray of MapView attributes, and each instance is
 * called as a function with the builder. Each builder property gets the attribute's value or a
 * default when the attribute is absent. Every boolean flag defaults to true, so an array with none
 * of these attributes enables every boolean gesture.
 */
package app.map

import android.content.res.TypedArray

import com.mapbox.maps.ScreenCoordinate

import G4.C_2
import w4.r_2

/**
 * Implementing the function type (ConfigBuilder) -> Unit lets an instance be passed wherever a
 * builder lambda is expected.
 */
class GesturesAttributeReader(val array: TypedArray) : (Config.ConfigBuilder) -> Unit {

    override fun invoke(builder: Config.ConfigBuilder) {
        // Inside with(builder), each assignment below sets a property on builder.
        with(builder) {
            rotateEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesRotateEnabled, true)
            pinchToZoomEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesPinchToZoomEnabled, true)
            scrollEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesScrollEnabled, true)
            simultaneousRotateAndPinchToZoomEnabled = array.getBoolean(
                C_2.mapbox_MapView_mapbox_gesturesSimultaneousRotateAndPinchToZoomEnabled,
                true
            )
            pitchEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesPitchEnabled, true)
            // The stored int is used as an index into r_2.values(), defaulting to 2 when absent; a
            // value outside 0 until the number of entries throws ArrayIndexOutOfBoundsException.
            scrollMode = r_2.values()[array.getInt(C_2.mapbox_MapView_mapbox_gesturesScrollMode, 2)]
            doubleTapToZoomInEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesDoubleTapToZoomInEnabled, true)
            doubleTouchToZoomOutEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesDoubleTouchToZoomOutEnabled, true)
            quickZoomEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesQuickZoomEnabled, true)
            // Both coordinates must be set, otherwise the focal point is null rather than using 0
            // for the missing one; for example, X=100 with no Y gives null.
            focalPoint = if (
                array.hasValue(C_2.mapbox_MapView_mapbox_gesturesFocalPointX) &&
                array.hasValue(C_2.mapbox_MapView_mapbox_gesturesFocalPointY)
            ) {
                ScreenCoordinate(
                    array.getFloat(C_2.mapbox_MapView_mapbox_gesturesFocalPointX, 0f).toDouble(),
                    array.getFloat(C_2.mapbox_MapView_mapbox_gesturesFocalPointY, 0f).toDouble()
                )
            } else {
                null
            }
            pinchToZoomDecelerationEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesPinchToZoomDecelerationEnabled, true)
            rotateDecelerationEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesRotateDecelerationEnabled, true)
            scrollDecelerationEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesScrollDecelerationEnabled, true)
            increaseRotateThresholdWhenPinchingToZoom = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesIncreaseRotateThresholdWhenPinchingToZoom, true)
            increasePinchToZoomThresholdWhenRotating = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesIncreasePinchToZoomThresholdWhenRotating, true)
            // Unlike the flags, this is a float, and it defaults to 1f when absent.
            zoomAnimationAmount = array.getFloat(C_2.mapbox_MapView_mapbox_gesturesZoomAnimationAmount, 1f)
            pinchScrollEnabled = array.getBoolean(C_2.mapbox_MapView_mapbox_gesturesPinchScrollEnabled, true)
        }
    }
}
