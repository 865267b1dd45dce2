/*
 * Reads three strings from the manifest meta-data once, at construction, and makes a random launch
 * id. Preferences come through a function, so they are fetched only when called.
 */
package app.logging

import android.content.SharedPreferences
import android.os.Bundle
import java.util.UUID

/**
 * What the log events tell about this install: the app's version and build from the manifest
 * meta-data, an id for this launch, and the preferences that hold the session and installation
 * ids.
 */
class DeviceMetadataRepository(
    val sharedPreferencesProvider: () -> SharedPreferences,
    metaData: Bundle?,
) {
    /**
     * A null bundle or a missing key gives null for each of these three values.
     */
    val version: String? = metaData?.getString("AppVersionName")
    val buildId: String? = metaData?.getString("TelcharBuildIdentifier")
    val appBundleId: String? = metaData?.getString("AppBundleId")

    /** New for each repository, so for each launch of the app. */
    val launchId: String = UUID.randomUUID().toString()
}
