package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Registers the device for messaging for each [ApiResponseHolder] of [source] and emits the result.
 */
class StringFlow(
    private val source: Flow<ApiResponseHolder>,
    private val repository: ApiSequencer
) : Flow<String?> {
    class PackageNameCollector(
        private val downstream: FlowCollector<String?>,
        private val repository: ApiSequencer
    ) : FlowCollector<ApiResponseHolder> {
        override suspend fun emit(value: ApiResponseHolder) {
            // Both the app name and the package name must be non-null, or registration is skipped
            // and null is emitted.
            val packageName: String? = repository.resolveAppName()
            val applicationId = repository.applicationContext.packageName

            val messagingRequestParams: ApiRequests.MessagingRequestParams? =
                if (packageName != null && applicationId != null) {
                    // The cast fails if the location request flow holds a value that is not
                    // MessagingInfo; a null value gives a null sender and message resource.
                    var sender = (repository.locationRequestFlow.value as MessagingInfo?)?.sender
                    var messageResource = (repository.locationRequestFlow.value as MessagingInfo?)?.messageResource
                    ApiRequests.MessagingRequestParams(
                        packageName,
                        applicationId,
                        sender,
                        messageResource
                    )
                } else {
                    null
                }

            downstream.emit(
                if (messagingRequestParams != null) {
                    // The messaging URL may be null when the holder has no navigation; it is
                    // passed to registerDevice unchanged.
                    repository.getApiRequester().registerDevice(
                        value.navigation?.messagingUrl,
                        messagingRequestParams
                    )
                } else null
            )
        }
    }

    /**
     * Each collection of this flow collects the source again, so registration runs once per holder
     * per collector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(
            PackageNameCollector(
                collector,
                repository
            )
        )
    }
}
