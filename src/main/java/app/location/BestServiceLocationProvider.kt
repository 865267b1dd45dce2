/*
 * Chooses a location source each time the flow is collected. When Google Play services reports
 * success for the application context, updates come from the Play services provider. If that flow
 * fails with an exception, the platform LocationManager provider takes over for the rest of the
 * collection. Without Play services, the platform provider is used directly. Both providers are
 * held in lazyUnsafe holders, read through value, and reused across calls. A channelFlow relays
 * everything, so the catch block can send too.
 */
package app.location

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import activity.EnableLocationServiceRequester
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import util.lazyUnsafe

internal class BestServiceLocationProvider(
    context: Context,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResult: Flow<ActivityResult>,
) : LocationProvider {
    private val appContext = context.applicationContext

    private val servicesProvider = lazyUnsafe {
        PlayServicesLocationProvider(activityLifecycleMonitor, activityResult)
    }
    private val platformProvider = lazyUnsafe {
        LocationManagerLocationProvider(
            activityLifecycleMonitor,
            RequestLocationUpdatesFunction(EnableLocationServiceRequester(activityResult, LifecycleActivityFunction(activityLifecycleMonitor, 0)))
        )
    }

    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate> =
        channelFlow {
            // Checked inside the flow body, so availability is re-read on every collection rather
            // than once.
            val isGooglePlayServicesAvailable =
                GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS

            if (isGooglePlayServicesAvailable) {
                // Falls back to the platform provider when the Play services flow fails.
                servicesProvider.value.configureLocation(locationRequestConfig).catch {
                    // Updates sent before the failure have already gone out, and the platform
                    // updates follow them on the same channel.
                    val result = platformProvider.value.configureLocation(locationRequestConfig)
                    result.collect {
                        send(it)
                    }
                }.collect {
                    send(it)
                }
            } else {
                platformProvider.value.configureLocation(locationRequestConfig).collect {
                    send(it)
                }
            }
        }
}
