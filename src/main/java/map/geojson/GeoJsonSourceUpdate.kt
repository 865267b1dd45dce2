/*
 * Applies GeoJSON data to a style source as a Runnable. An error Expected and a thrown Throwable
 * are treated the same way: both are logged as JSON with the dataId and a message, then reported
 * through the holder's handler.
 */
package map.geojson

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.GeoJSONSourceData
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.MapboxStyleManager
import com.quadarix.core.X0_2
import java.util.Date
import org.json.JSONObject

internal class GeoJsonSourceUpdate(
    private val style: MapboxStyleManager,
    private val sourceHolder: GeoJsonSourceHolder,
    private val dataId: String,
    private val sourceData: GeoJSONSourceData
) : Runnable {

    override fun run() {
        var result: Expected<String, None>? = null
        var error: Throwable? = null

        try {
            result = style.setStyleGeoJSONSourceData(sourceHolder.sourceId, dataId, sourceData)
        } catch (e: Throwable) {
            error = e
        }

        // A throw leaves result null, so either flag alone triggers the report; the message
        // prefers the result's error over the exception's text.
        if (result?.isError() == true || error != null) {

            val details = JSONObject().apply {
                put("dataId", dataId)
                put("message", "setStyleGeoJSONSourceData error: ${result?.error ?: error?.message}")
            }.toString()

            val date = Date()
            MapboxLogger.logE("GeoJsonSource", details)

            // Posting runs the report on the handler's thread instead of the thread that runs this
            // Runnable.
            sourceHolder.handler.post(
                X0_2(
                    style,
                    details,
                    sourceHolder,
                    date,
                    1
                )
            )
        }
    }
}
