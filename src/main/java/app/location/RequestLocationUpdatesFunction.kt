/*
 * Wraps EnableLocationServiceRequester.enableLocationService as a suspend function value; a false
 * result makes the platform provider stop with ProviderNotEnabled.
 */
package app.location

import activity.EnableLocationServiceRequester
import android.location.LocationManager

internal class RequestLocationUpdatesFunction(private val receiver: EnableLocationServiceRequester) {

    suspend operator fun invoke(locationManager: LocationManager, provider: String): Boolean {
        return receiver.enableLocationService(locationManager, provider)
    }
}
