/*
 * Lets callers take location updates as a flow without knowing which source produces them.
 */
package app.location

import kotlinx.coroutines.flow.Flow

/**
 * A source of device locations. Collecting the returned flow starts the updates; cancelling it
 * stops them.
 */
interface LocationProvider {
    fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate>
}
