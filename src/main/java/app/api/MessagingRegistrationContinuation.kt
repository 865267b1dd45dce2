/*
 * Reads a stored messaging registration response from the sequencer's preferences. It emits that
 * response to the collector only when one is stored, and otherwise emits nothing.
 */
package app.api

import app.viewbinding.DeviceConfigMapper
import kotlinx.coroutines.flow.FlowCollector

class MessagingRegistrationContinuation(private val sequencer: ApiSequencer2) {
    suspend fun run(collector: FlowCollector<MessagingRegistrationApiResponse>) {
        val json = sequencer.getPreferences().get("messagingRegistrationResponseJson",
            DeviceConfigMapper(2)
        ) as MessagingRegistrationApiResponse?

        if (json != null) {
            collector.emit(json)
        }
    }
}
