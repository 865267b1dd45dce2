/*
 * Builds a snapshot of app and device state for log events: the Factory reads app metadata from
 * DeviceMetadataRepository, the battery level from the sticky battery broadcast, and the session
 * id, installation id and logging flag from shared preferences.
 */
package app.logging

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

data class DeviceInformation(
    val version: String?,
    val buildId: String?,
    val appBundleId: String?,
    val batteryPercentage: Float?,
    val sessionId: String?,
    val launchId: String?,
    val installationId: String?,
    val loggingEnabled: Boolean?,
) {
    object Factory {
        @JvmStatic
        fun create(context: Context, deviceMetadataRepository: DeviceMetadataRepository): DeviceInformation {
            val sharedPreferences = deviceMetadataRepository.sharedPreferencesProvider

            // Passing a null receiver registers nothing and returns the last sticky battery
            // broadcast, or null if there is none, so no unregister call is needed.
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Level is scaled against the reported maximum, for example level 50 with scale 200
            // gives 5000 / 200 = 25.0.
            val batteryPercentage: Float? = if (level == null || scale == null) {
                null
            } else {
                (level * 100).toFloat() / scale
            }

            // loggingEnabled falls back to false when the key is unset, so it is never null here.
            return DeviceInformation(
                version = deviceMetadataRepository.version,
                buildId = deviceMetadataRepository.buildId,
                appBundleId = deviceMetadataRepository.appBundleId,
                batteryPercentage = batteryPercentage,
                sessionId = sharedPreferences().getString("session_id", null),
                launchId = deviceMetadataRepository.launchId,
                installationId = sharedPreferences().getString("installation_id", null),
                loggingEnabled = sharedPreferences().getBoolean("enable_logging", false),
            )
        }
    }
}
