package app.api

import app.api.MessagingRegistrationApiResponse as MessagingInfo
import app.integration.GlobalPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Registers the device for messaging for each [HelloApiResponse] of [source] and emits the result.
 */
class StringFlow(
    private val source: Flow<HelloApiResponse>,
    private val repository: ApiSequencer2
) : Flow<String?> {
    class PackageNameCollector(
        private val downstream: FlowCollector<String?>,
        private val repository: ApiSequencer2
    ) : FlowCollector<HelloApiResponse> {
        override suspend fun emit(value: HelloApiResponse) {
            // Both the app name and the package name must be non-null, or registration is skipped
            // and null is emitted.
            // The device token, as the messaging service stored it.
            val packageName: String? = GlobalPreferences.getString("notifications.gcm.token")
            val applicationId = repository.applicationContext.packageName

            val messagingRequestParams: ApiSequencer.MessagingRequestParams? =
                if (packageName != null && applicationId != null) {
                    // The device's stored registration gives its device id and pass key; with none
                    // stored both are null.
                    var sender = (repository.deviceRegistration.value as MessagingInfo?)?.deviceId
                    var messageResource = (repository.deviceRegistration.value as MessagingInfo?)?.passKey
                    ApiSequencer.MessagingRequestParams(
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
                    // The register endpoint may be null when the hello names no endpoints; it is
                    // passed to registerDevice unchanged.
                    repository.getApiRequester().registerDevice(
                        value.apiEndpoints?.registerDevice,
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
