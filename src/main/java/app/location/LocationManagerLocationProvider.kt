/*
 * Produces location updates from the platform LocationManager. It maps the requested priority to a
 * provider name, then checks that a LocationManager exists, that the provider is listed, and that
 * it is enabled. If the provider is disabled, platformRequester is asked to enable it. Each failed
 * check emits a single LocationUpdate.Error and completes the flow. Otherwise updates from
 * requestLocationUpdates are relayed through collectWithTimeout using the config's timeout.
 */
package app.location

import activity.ActivityLifecycleMonitor
import android.location.LocationManager
import app.util.collectWithTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.location.LocationError.ProviderDisabledOnPlatform
import app.location.LocationError.ProviderMissing
import app.location.LocationError.ProviderNotEnabled
import app.location.LocationError.ProviderUnavailable

internal class LocationManagerLocationProvider(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val platformRequester: RequestLocationUpdatesFunction
) : LocationProvider {

    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate> {
        return flow {
            val activity = activityLifecycleMonitor.getActivity()
            val locationManager = activity.getSystemService(LocationManager::class.java)
            // The when has no else, so it must cover every Priority. LowPower and BestAvailable
            // share the network provider, and BestPower uses the passive one.
            val selectedProvider = when (locationRequestConfig.priority) {
                Priority.HighAccuracy -> LocationManager.GPS_PROVIDER
                Priority.LowPower, Priority.BestAvailable -> LocationManager.NETWORK_PROVIDER
                Priority.BestPower -> LocationManager.PASSIVE_PROVIDER
            }

            if (locationManager == null) {
                emit(LocationUpdate.Error(ProviderMissing))
                return@flow
            }
            // For example, HighAccuracy on a device without a GPS provider emits
            // ProviderDisabledOnPlatform("gps", allProviders), which carries every provider name
            // the manager lists.
            if (!locationManager.allProviders.contains(selectedProvider)) {
                val allProviders = locationManager.allProviders
                emit(LocationUpdate.Error(ProviderDisabledOnPlatform(selectedProvider, allProviders)))
                return@flow
            }
            // Only a listed but disabled provider reaches the requester. A false answer ends with
            // ProviderNotEnabled, while true proceeds without checking isProviderEnabled again.
            if (!locationManager.isProviderEnabled(selectedProvider)) {
                val enableLocationService =
                    platformRequester.invoke(locationManager, selectedProvider)
                if (!enableLocationService) {
                    emit(LocationUpdate.Error(ProviderNotEnabled))
                    return@flow
                }
            }
            val flow = locationManager.requestLocationUpdates(selectedProvider, locationRequestConfig)
            // Each update is re-emitted as it arrives, and the trailing block passed to
            // collectWithTimeout emits ProviderUnavailable.
            collectWithTimeout(
                flow,
                locationRequestConfig.timeout,
                { emit(it) },
            ) {
                emit(LocationUpdate.Error(ProviderUnavailable))
            }
        }
    }
}
