/*
 * Models each location flow item as one of three cases, with error and unavailability reasons as
 * closed types, so a when over them can be exhaustive.
 */
package app.location

import android.location.Location

/** One item of a location flow: a fix, an error, or the reason no location can be had. */
sealed class LocationUpdate {
    data class Success(val location: Location) : LocationUpdate()
    data class Error(val error: LocationError) : LocationUpdate()
    data class Unavailable(val reason: UnavailableReason) : LocationUpdate()
}

enum class UnavailableReason { PermissionDenied }

sealed class LocationError {
    object ProviderMissing : LocationError()
    /**
     * Names the requested provider alongside the providers the platform has.
     */
    data class ProviderDisabledOnPlatform(val provider: String, val availableProviders: List<String>) : LocationError()
    object ProviderNotEnabled : LocationError()
    object ProviderUnavailable : LocationError()
    object SettingsDeclined : LocationError()
}
