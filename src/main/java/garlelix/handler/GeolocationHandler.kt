/*
 * Answers a geolocation bridge call with a single location reading. It takes the first update from
 * the provider's flow and maps success, error or unavailability onto reply or fail.
 */
package garlelix.handler

import android.app.Activity
import android.net.Uri
import app.bridge.WebBridge
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationUpdate
import app.location.Priority
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * geolocation: answers with the device's current position, or with an error saying why there is
 * none.
 */
class GeolocationHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    /**
     * This must be set before execute runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationProvider: LocationProvider

    override suspend fun execute() {
        val config = LocationRequestConfig(Priority.HighAccuracy, 1000, 1000, 0f, TIMEOUT_MS)
        // first() suspends until the flow emits once and then stops collecting, so one update ends
        // the request; it throws NoSuchElementException if the flow completes without emitting
        // anything.
        when (val update = locationProvider.configureLocation(config).first()) {
            is LocationUpdate.Success -> reply(
                JSONObject()
                    .put("latitude", update.location.latitude)
                    .put("longitude", update.location.longitude)
                    .put("accuracy", update.location.accuracy.toDouble())
            )
            is LocationUpdate.Error -> fail(update.error.toString())
            is LocationUpdate.Unavailable -> fail(update.reason.name)
        }
    }

    companion object {
        /**
         * 30 seconds, passed in the request config.
         */
        const val TIMEOUT_MS = 30_000L
    }
}
