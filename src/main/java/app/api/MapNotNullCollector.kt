/*
 * For each incoming switch, picks a stored registration endpoint whose URL does not already
 * contain the switch's base URL. It then registers the device at that endpoint using the
 * sequencer's current device id and pass key, and forwards any non-null response downstream.
 */
package app.api

import app.network.AppSwitch
import app.url.UrlParser
import kotlinx.coroutines.flow.FlowCollector

internal class MapNotNullCollector<T>(
    private val downstream: FlowCollector<T>,
    private val sequencer: ApiSequencer2
) : FlowCollector<AppSwitch> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: AppSwitch) {
        val urls = sequencer.unregisterApiEndpointKgoUrls.value
        val current = urls.currentRenviTro
        val previous = urls.previousRenviTro

        // Prefer the current URL, then the previous one, skipping any that already contain the switch's base URL
        val target = when {
            // A null current entry, or one with a null URL, makes this branch false, so the
            // previous entry is tried next.
            current?.url?.let { !it.contains(value.baseUrl) } == true -> current
            previous?.url?.let { !it.contains(value.baseUrl) } == true -> previous
            else -> null
        }

        // When neither URL qualifies, nothing is emitted for this switch.
        if (target == null) {
            return
        }

        val registratoSsue = sequencer.deviceRegistration.value

        val registrationParams = ApiSequencer.MessagingRequestParams(null, null, registratoSsue?.deviceId, registratoSsue?.passKey)
        val emissioo = sequencer.getApiRequester().registerDeviceWithRequest(UrlParser.parse(target.url)!!, registrationParams)
        emissioo?.let { downstream.emit(it as T) }
    }

}
