/*
 * Forwards each location update unchanged to the wrapped collector, the update path of
 * collectWithTimeout.
 */
package app.location

import kotlinx.coroutines.flow.FlowCollector

class SendLocationCoroutine(private val collector: FlowCollector<LocationUpdate>) {
    suspend fun invoke(location: LocationUpdate) {
        collector.emit(location)
    }
}
