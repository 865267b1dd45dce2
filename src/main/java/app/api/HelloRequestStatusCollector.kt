/*
 * On each invocation, takes a switch's base URL and passes it to
 * HelloRequestStatusFlow.requestHello, along with the stored collector, sequencer and headers.
 */
package app.api

import app.network.SwitchBase
import kotlinx.coroutines.channels.SendChannel

private class HelloRequestStatusCollector(
    private val collector: SendChannel<ResultBase<HelloApiResponse>>,
    private val headers: Map<String, List<String>>,
    private val sequencer: ApiSequencer2
) {
    suspend operator fun invoke(switchBase: SwitchBase) {
        val url = switchBase.baseUrl

        HelloRequestStatusFlow.requestHello(collector, sequencer, url, headers)
    }
}
