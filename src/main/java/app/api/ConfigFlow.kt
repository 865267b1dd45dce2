/*
 * A cold flow: each collection collects source again. For each string, it fetches a page through
 * the repository with the messaging-registration parser. It emits that page's endpoint data, or
 * null when the fetch or its data is null.
 */
package app.api

import app.api.MessagingRegistrationApiResponse as MessagingInfo
import app.api.MessagingRegistrationParser as MessagingInfoParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetches the [MessagingInfo] for each string emitted by [source].
 */
class ConfigFlow(
    private val source: Flow<String>,
    private val repository: ApiSequencer2
) : Flow<MessagingInfo?> {
    class ConfigCollector(
        private val downstream: FlowCollector<MessagingInfo?>,
        private val repository: ApiSequencer2
    ) : FlowCollector<String> {
        /**
         * Suspends until both the fetch and the downstream emit finish, so strings are handled one
         * at a time, in source order.
         */
        override suspend fun emit(value: String) {
            downstream.emit(
                repository.fetchPage(
                    value,
                    MessagingInfoParams
                )?.endpointDataResponse
            )
        }
    }

    override suspend fun collect(collector: FlowCollector<MessagingInfo?>) {
        source.collect(
            ConfigCollector(
                collector,
                repository
            )
        )
    }
}
