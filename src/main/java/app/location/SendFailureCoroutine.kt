/*
 * Emits a ProviderUnavailable error to the wrapped collector, the failure path passed to
 * collectWithTimeout.
 */
package app.location

import kotlinx.coroutines.flow.FlowCollector

class SendFailureCoroutine(private val collector: FlowCollector<LocationUpdate>) {
    suspend fun invoke() {
        collector.emit(LocationUpdate.Error(LocationError.ProviderUnavailable))
    }
}
