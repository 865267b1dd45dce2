// Stand-in for the location-component plugin of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: it keeps the settings that the code sets; it shows no location puck.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.plugin.Plugin

/** The settings of the location indicator. */
class LocationComponentSettings(var enabled: Boolean = false)

/** The location indicator of a map view. */
class LocationComponentPlugin : Plugin {
    /**
     * Holds only enabled; the SDK's settings have many more.
     */
    val settings = LocationComponentSettings()

    fun updateSettings(block: LocationComponentSettings.() -> Unit) = settings.block()
}
