/*
 * Opens the system location settings screen from the provided activity and suspends until a result
 * carrying the matching request code arrives. It then reports whether the given location provider
 * is enabled.
 */
package activity

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import app.R
import app.location.LifecycleActivityFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class EnableLocationServiceRequester
(
  private val activityResult: Flow<ActivityResult>,
  internal val activityProvider: LifecycleActivityFunction
) {

  var settingsResultLauncher: CompletableDeferred<Unit>? = null

  /**
   * Requests user to enable location service in Settings
   */
  suspend fun requestEnableInSettings() {
    val activity = activityProvider.invoke()
    // The request code comes from an integer resource, so results are matched against that value.
    val requestCode = activity.resources.getInteger(R.integer.enable_location_services_in_settings_request_code)
    val activityResult = ActivityResultFlow(this.activityResult.filterNotNull(), requestCode)
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    activity.startActivityForResult(intent, requestCode)
    // Only the arrival of a matching result ends the wait, and its result code and intent are
    // ignored.
    activityResult.first()
  }

  suspend fun enableLocationService(locationManager: LocationManager,
                                    locationProvider: String) : Boolean {
    coroutineScope {
      requestEnableInSettings()
    }
    // Enablement is read from LocationManager after the wait, not from the activity result.
    return locationManager.isProviderEnabled(locationProvider)
  }

}
