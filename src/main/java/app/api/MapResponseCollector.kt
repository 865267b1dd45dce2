package app.api

import app.location.LocationUpdate
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class MapResponseCollector<T>
    (
    private val upstream: SendChannel<String?>,
    private val sequencer: ApiSequencer2,
    private val helloResponse: HelloApiResponse,
    private val request: Map<String, List<String>>,
)
    : FlowCollector<T>
{
    override suspend fun emit
        (
        value: T,
    )
    {
        // Throws ClassCastException if the stream emits something other than LocationUpdate.
        val locationResult = value as LocationUpdate
        val apiRequester = sequencer.getApiRequester()
        // The hello's locate_site endpoint: its answer is the locatesite command's (the sites.json of the
        // hello's authority, which the first commit named here, is no such answer).
        val endpoint = helloResponse.resolve(helloResponse.apiEndpoints?.locateSite) ?: return
        val locationParams = sequencer.locationParams(locationResult)
        // On a duplicate key the request value replaces the location value, because the right side
        // of + wins.
        val completeParams = locationParams + request
        val sites = apiRequester.fetchSearch(endpoint, completeParams)
        // Suspends while the channel is full, which slows location handling to match the consumer.
        upstream.send(sites)
    }
}
