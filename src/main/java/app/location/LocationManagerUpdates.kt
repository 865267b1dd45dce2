/*
 * Turns LocationManager callbacks into a cold Flow: each collection registers its own listener and
 * removes it when the collection ends.
 */
package app.location

import android.annotation.SuppressLint
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Updates of [provider] as a flow; the listener is registered on collection and removed when the
 * collector stops.
 */
@SuppressLint("MissingPermission")
internal fun LocationManager.requestLocationUpdates(
    provider: String,
    config: LocationRequestConfig,
): Flow<LocationUpdate> = callbackFlow {
    // MenuItemClickAction is given the producer scope and 0; the listener passes each update to
    // it.
    val forward = MenuItemClickAction(this, 0)
    val listener = LocationListenerAdapter { forward(it) }
    // Callbacks arrive on the main looper, with interval in ms as the minimum time and
    // displacement in m as the minimum distance.
    requestLocationUpdates(provider, config.interval, config.displacement, listener, Looper.getMainLooper())
    // awaitClose keeps the flow open until the collector cancels, then unregisters the listener.
    awaitClose { removeUpdates(listener) }
}
