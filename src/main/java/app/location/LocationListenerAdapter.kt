/*
 * Forwards each location fix from the framework's LocationListener to the callback. Provider
 * enable, disable and status events are ignored.
 */
package app.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

/**
 * Adapts [callback] to implement the Android framework's
 * [LocationListener] interface.
 */
internal class LocationListenerAdapter(private val callback: (Location?) -> Unit)
    : LocationListener
{
    override fun onLocationChanged(location: Location)
    {
        callback(location)
    }

    // Empty bodies mean provider state changes never reach the callback.
    override fun onProviderEnabled(provider: String)
    {
    }

    override fun onProviderDisabled(provider: String)
    {
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?)
    {
    }
}
