/*
 * With kind 0, stores the received style manager on the MapCameraManager; with any other kind,
 * passes it unchanged to V_2's k. It returns nothing in either case.
 */
package app.camera2

import androidx.lifecycle.V_2
import com.mapbox.maps.MapboxStyleManager

 class StyleManagerCallback(val mapCameraManager: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(mapboxStyleManager: Any?) {
        when(kind){

            0 -> (mapCameraManager as MapCameraManager).styleManager = mapboxStyleManager as MapboxStyleManager
            else -> (mapCameraManager as V_2).k(mapboxStyleManager)
        }

    }
}
