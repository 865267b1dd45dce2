/*
 * Shares one location flow as a StateFlow that starts with the session and holds the last update
 * until scope ends.
 */
package app.location

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

/**
 * One running location request of [provider] in [scope], started with the session: the latest
 * update, or a wait for the first one.
 */
class LocationSession(provider: LocationProvider, scope: CoroutineScope, config: LocationRequestConfig) {
    /**
     * Eagerly starts collecting at once, so updates gather before anyone asks; null means none
     * yet, awaitResult returns at once when an update is already held, and the request stops only
     * when scope is cancelled.
     */
    private val updates: StateFlow<LocationUpdate?> =
        provider.configureLocation(config).stateIn(scope, SharingStarted.Eagerly, null)

    /** The latest update, null while none has come. */
    fun currentResult(): LocationUpdate? = updates.value

    /** Suspends until the first update has come. */
    suspend fun awaitResult(): LocationUpdate = updates.filterNotNull().first()
}
