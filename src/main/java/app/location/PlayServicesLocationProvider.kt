/*
 * Streams device locations from the Play services fused provider as a cold Flow of LocationUpdate.
 * Each collection first runs ensureLocationSettings, where concurrent callers share one pending
 * check in client until CompletionAdapter clears it. If that check fails with RESOLUTION_REQUIRED,
 * handleResolution shows the system dialog and waits on activityResults, sharing one answer
 * through settingsResult. Location callbacks then go to collectWithTimeout with the configured
 * timeout and emitters for updates and for ProviderUnavailable.
 */
package app.location

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Looper
import app.R
import app.util.collectWithTimeout
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Lint's permission check is suppressed, so location permission must already be granted when the
 * fused client is asked for updates.
 */
@SuppressLint("MissingPermission")
class PlayServicesLocationProvider(
    private val lifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResults: Flow<ActivityResult>
) : LocationProvider {

    // Pending location settings check, shared by concurrent callers.
    internal var client: CompletableDeferred<Unit>? = null

    // Pending result of the settings resolution dialog, shared by concurrent callers.
    private var settingsResult: CompletableDeferred<Boolean>? = null

    /**
     * Suspends until the settings check succeeds or rethrows its failure. A caller arriving while
     * a check is pending awaits the same deferred instead of sending another request to Play
     * services.
     */
    private suspend fun ensureLocationSettings(request: LocationRequest?) {
        val application = lifecycleMonitor.getActivity().getApplicationContext()

        val settingsCheck = client ?: kotlin.run {
            val deferred = CompletableDeferred<Unit>()
            client = deferred

            val task = LocationServices.getSettingsClient(application)
                .checkLocationSettings(
                    LocationSettingsRequest.Builder()
                    .apply {
                        request?.let { addLocationRequest(it) }
                    }
                    .setAlwaysShow(true)
                    .build())


            // The adapter clears client and settles deferred when the task finishes.
            task.addOnCompleteListener(
                CompletionAdapter(this, deferred)
            )
            deferred
        }

        // A failed check rethrows the task's exception, e.g. a ResolvableApiException, to the
        // caller.
        settingsCheck.await()
    }


    /**
     * Returns true only if the dialog ends with RESULT_OK; a caller arriving while one is pending
     * awaits that answer.
     */
    private suspend fun handleResolution(
        exception: ResolvableApiException
    ): Boolean {
        settingsResult?.let { return it.await() }

        val result = CompletableDeferred<Boolean>()
        settingsResult = result

        val activity = lifecycleMonitor.getActivity()
        // Only results carrying this request code are taken from the shared activityResults
        // stream.
        val requestCode = activity.resources.getInteger(R.integer.play_services_location_service_resolution_request_code)

        val resolved = activityResults
            .filter { it.requestCode == requestCode }
            .map { it.resultCode == Activity.RESULT_OK }

        val granted = try {
            // Shows the dialog that lets the user enable the required location settings.
            exception.startResolutionForResult(activity, requestCode)

            // Suspends until the first matching result arrives.
            resolved.first()
        } catch (t: Throwable) {
            result.completeExceptionally(t)
            throw t
        } finally {
            // Cleared on success and failure, so the next resolution request shows a new dialog.
            settingsResult = null
        }
        result.complete(granted)
        return result.await()
    }

    /**
     * Builds the request eagerly but starts nothing: the settings check and location updates run
     * only when the returned flow is collected, once per collection.
     */
    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate> {

        val locationRequest: LocationRequest = LocationRequest.create().apply {
            // PRIORITY_NO_POWER only receives locations that other apps have requested.
            priority = when(locationRequestConfig.priority) {
                Priority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
                Priority.BestAvailable -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                Priority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
                Priority.BestPower -> LocationRequest.PRIORITY_NO_POWER
            }

            // LocationRequest takes interval and fastestInterval in milliseconds and
            // smallestDisplacement in metres.
            interval = locationRequestConfig.interval
            fastestInterval = locationRequestConfig.fastestInterval
            smallestDisplacement = locationRequestConfig.displacement
        }

        return flow<LocationUpdate> {
            ConfigureLocationFlow(this@PlayServicesLocationProvider).collectLocations(this@PlayServicesLocationProvider, locationRequest, locationRequestConfig, this)
        }
    }

    class ConfigureLocationFlow(val provider: PlayServicesLocationProvider) {
        /**
         * Checks settings, then streams updates into collector; if the user declines the
         * resolution dialog it emits SettingsDeclined, otherwise it streams without re-checking.
         */
        suspend fun collectLocations(
            provider: PlayServicesLocationProvider,
            locationRequest: LocationRequest,
            locationRequestConfig: LocationRequestConfig,
            collector: FlowCollector<LocationUpdate>
        ) {

            suspend fun sendPlayServicesLocation() {
                collectWithTimeout(
                    callbackFlow<LocationUpdate> {
                        val fusedClient = LocationServices.getFusedLocationProviderClient(provider.lifecycleMonitor.getActivity())
                        val callback = object : LocationCallback() {
                            override fun onLocationResult(result: LocationResult) {
                                // Results without a lastLocation are skipped; trySend does not
                                // suspend the main-thread callback.
                                result.lastLocation?.let { trySend(LocationUpdate.Success(it)) }
                            }
                        }
                        fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
                        // When collection ends, the callback is unregistered so updates stop.
                        awaitClose { fusedClient.removeLocationUpdates(callback) }
                    },
                    locationRequestConfig.timeout,
                    { location -> SendLocationCoroutine(collector).invoke(location) },
                    { SendFailureCoroutine(collector).invoke() }
                )
            }

            try {
                provider.ensureLocationSettings(locationRequest)
                sendPlayServicesLocation()
            } catch(t: Throwable) {
                // Failures from streaming are caught here too; only an ApiException with
                // RESOLUTION_REQUIRED is handled, anything else reaches the flow's collector.
                if (t is ApiException && t.status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    if (!provider.handleResolution(t as ResolvableApiException)) {
                        collector.emit(LocationUpdate.Error(LocationError.SettingsDeclined))
                    } else {
                        sendPlayServicesLocation()
                    }

                } else throw t
            }

        }

    }
}
