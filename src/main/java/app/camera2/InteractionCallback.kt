/*
 * Function object with two behaviours chosen by kind: 0 dispatches a map click, and any other
 * value sets a marker's icon from a bitmap. For clicks, the screen coordinate is converted to a
 * map point once, and only if click listeners exist. The listeners are then called in order until
 * one returns true. The click branch always returns true and the icon branch returns Unit.
 */
package app.camera2

import android.graphics.Bitmap
import android.os.RemoteException
import app.authcache.GoogleMapConverter
import com.mapbox.geojson.Point
import com.mapbox.maps.InteractionContext
import com.mapbox.maps.ScreenCoordinate
import markers.MarkerHandle
import markers.RemoteCallException
import wrappers.ImageHandle

 class InteractionCallback(val mapCameraManager: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when(kind){

           0 -> {
               val mapPoint: ScreenCoordinate = (p as InteractionContext).screenCoordinate
               var mcm: MapCameraManager = mapCameraManager as MapCameraManager
               if(mcm.clickListeners.isNotEmpty()){
                   val point: Point = mcm.mapCameraManagerDelegate.coordinateForPixel(mapPoint)
                   for (listener: OnMapClickListener in mcm.clickListeners) {
                       if (listener.onMapClick(point)) {
                           break
                       }
                   }
               }
               return true
           }
            else -> {
                // Here the constructor argument is the Bitmap; the converter's descriptor exposes
                // the image through contextProvider, which is cast to ImageHandle before the
                // delegate receives it.
                val marker = p as MarkerHandle
                val descriptor = GoogleMapConverter.fromBitmap(mapCameraManager as Bitmap)
                val delegate = marker.delegate
                try {
                    delegate.setIcon(descriptor.contextProvider as ImageHandle)
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
                return Unit
            }
        }
    }

}
