/*
 * Turns Play Services location updates into a cold flow of LocationUpdate values. Each collection
 * waits for an activity from the provider's lifecycle monitor and builds a LocationClient on its
 * application context. It then registers a callback that forwards each result's last location into
 * the flow's channel. A child coroutine re-registers or removes that callback as the foreground
 * state changes. Closing the flow cancels that coroutine and removes the callback.
 */
package app.location

import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import location.internal.LocationClient
import services.api.ApiClient
import services.api.ApiSpec

/**
 * Fetches the user's location using Google Play Services.
 *
 * Supply a [LocationRequest] and call [locationFlow] to configure the
 * flow for location requests. Collecting the flow starts the request.
 * Cancelling the flow removes the location request.
 */
internal class PlayServicesLocationFetch(
        private val provider: PlayServicesLocationProvider,
        private val request: LocationRequest)
{
    private class LocationCallbackAdapter(
            private val channel: SendChannel<LocationUpdate>) : LocationCallback()
    {
        override fun onLocationResult(googleLocationResult: LocationResult)
        {
            // Only lastLocation is forwarded, so a result with no last location sends nothing.
            val location = googleLocationResult.lastLocation
            if (location != null)
            {
                val update = LocationUpdate.Available(location)
                // trySend never suspends, so an update the channel cannot accept is dropped rather
                // than blocking the callback.
                channel.trySend(update)
            }
        }
    }

    fun locationFlow() = callbackFlow<LocationUpdate> {
            // This suspends until the monitor yields an activity, and only its application context
            // reaches the client.
            val applicationContext = provider.lifecycleMonitor.awaitActivity().applicationContext
            val api = LocationClient.api
            val settings = ApiClient.ClientSettings.DEFAULT
            val options = ApiSpec.Options.NONE
            val client = LocationClient(applicationContext, null, api, options, settings)
            val callback = LocationCallbackAdapter(this)
            val mainLooper = Looper.getMainLooper()
            val locationRequest = request
            // Updates start at once, before the foreground flow emits anything, and are delivered
            // on the main looper.
            client.requestLocationUpdates(locationRequest, callback, mainLooper)

            // Request updates while in the foreground, remove them otherwise.
            val monitorJob =
                launch {
                provider.lifecycleMonitor.isForeground
                    .onEach { isRunning ->
                        if (isRunning)
                        {
                            client.requestLocationUpdates(
                                request,
                                callback,
                                Looper.getMainLooper())
                        } else
                        {
                            // Removal uses the same callback object that was registered, so later
                            // foreground emissions can register it again.
                            client.removeLocationUpdates(callback)
                        }
                    }.launchIn(/* scope = */ this)
            }

            awaitClose {
                // The watcher is cancelled first so it cannot register the callback again after
                // the removal below.
                monitorJob.cancel()
                client.removeLocationUpdates(callback)
            }
        }


}
