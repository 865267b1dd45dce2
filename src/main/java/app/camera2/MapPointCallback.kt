/*
 * Two behaviours chosen by kind: 0 dispatches a map long-click, and anything else moves a marker
 * to a point. Long-click listeners run in order until one returns true, and this branch always
 * reports true. The marker branch takes the point from the constructor argument and sets the
 * marker position from its latitude and longitude. It then uses the point's floor index as the
 * marker's z-index.
 */
package app.camera2

import android.os.RemoteException
import app.authcache.GoogleMapConverter
import com.mapbox.maps.InteractionContext
import com.mapbox.maps.ScreenCoordinate
import com.quadarix.core.MPPoint
import markers.MarkerHandle
import markers.RemoteCallException

 class MapPointCallback(val mapCameraManager: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when(kind){

            0 -> {

                var mapPoint: ScreenCoordinate = (p as InteractionContext).screenCoordinate
                var mcm: MapCameraManager = mapCameraManager as MapCameraManager

                // The pixel conversion runs only when at least one long-click listener is
                // registered.
                if(mcm.longClickListeners.isNotEmpty()){
                    // the converted point is not handed to the long-click listeners
                    mcm.mapCameraManagerDelegate.coordinateForPixel(mapPoint)
                    for (listener: OnMapLongClickListener in mcm.longClickListeners) {
                        if (listener.onMapLongClick()) {
                            break
                        }
                    }
                }

                return true
            }


            else -> {
                val marker = p as MarkerHandle
                val point = mapCameraManager as MPPoint
                marker.setPosition(GoogleMapConverter.toLatLng(point.latLng))
                // The floor index becomes the z-index as a float, e.g. floor 2 gives 2.0f.
                val floorIndex = point.floorIndex.toFloat()
                // The position is already updated if setZIndex throws.
                try {
                    marker.delegate.setZIndex(floorIndex)
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
                return Unit
            }
        }
    }

}
