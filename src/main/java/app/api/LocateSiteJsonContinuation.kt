/*
 * Streams locate-site answers into a channel by combining the sequencer's hello response state,
 * its incoming requests and its location updates. invoke first launches, in the sequencer's
 * coroutine scope, a collector that reacts to each incoming LocateSiteApiRequest. It then suspends
 * while collecting every non-null hello response. Both paths end in handleContinuousGeolocation,
 * which acts only if the hello lists an enabled "continuous-geolocation" capability. It then feeds
 * each location update to MapResponseCollector, with the request's parameters on the request path
 * and an empty map on the hello path.
 */
package app.api

import app.api.LocateSiteApiRequest as SiteRequest
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class LocateSiteJsonContinuation
    (
    private val v: ApiSequencer2,
)
{
    suspend operator fun invoke
        (
        u: SendChannel<String?>,
    )
    {
        // The request path must be launched first, because processLocateSites suspends while
        // collecting the state flow and does not return until that collection ends.
        processMenu(destination = u)

        processLocateSites(destination = u)
    }

    private suspend fun processMenu
        (
        destination: SendChannel<String?>,
    )
    {
        with(v)
        {
            // Incoming requests are handled concurrently with the site configuration updates.
            coroutineScope.launch {
                LoadSessionContinuation(destination = destination, v = v).execute()
            }
        }
    }

    private class LoadSessionContinuation
        (val destination: SendChannel<String?>,
         val v: ApiSequencer2,)
    {
        suspend fun execute()
        {
            val n = FilterSessionCollector(ResponseCollector(u = destination, v = v))
            val newRequests = v.newRequests
            newRequests.collect(n)
        }
    }

    private class ResponseCollector
        (
        val u: SendChannel<String?>,
        val v: ApiSequencer2,)
        : FlowCollector<SiteRequest>
    {
        override suspend fun emit
            (
            value: SiteRequest,
        )
        {
            // Requests that arrive before any hello response exists are dropped, not queued.
            val menu = v.helloResponseState.value ?: return

            val s: Map<String, List<String>>?  = value.params

            // Parameters go through filterNullValues; a request with no params is treated as
            // having an empty map.
            val filteredMap: Map<String, List<String>> = if (s != null)
            {
                v.filterNullValues(s)
            }
            else
            {
                emptyMap()
            }

            handleContinuousGeolocation(
                u = u,
                v = v,
                menu = menu,
                params = filteredMap,
            )
        }
    }

    private class LocateSiteCollector
        (
        private val u: SendChannel<String?>,
        private val v: ApiSequencer2,
    )
        : FlowCollector<HelloApiResponse>
    {
        override suspend fun emit
            (
            siteApiResponse: HelloApiResponse,
        )
        {
            handleContinuousGeolocation(
                u = u,
                v = v,
                menu = siteApiResponse,
                emptyMap()
            )
        }
    }

    private suspend fun processLocateSites
        (
        destination: SendChannel<String?>,
    )
    {
        val collector = LocateSiteCollector(
            u = destination,
            v = v,
        )

        v.helloResponseState.filterNotNull().collect(collector)
    }

    companion object
    {
        private suspend fun handleContinuousGeolocation
            (
            u: SendChannel<String?>,
            v: ApiSequencer2,
            menu: HelloApiResponse,
            params: Map<String, List<String>>,
        )
        {
            // Only the first enabled continuous-geolocation capability is used: the loop breaks
            // once its location flow has been collected, and if no capability matches, nothing is
            // sent.
            for (c in menu.capabilities)
            {
                val isEnabled = c.isEnabled
                if
                    (
                    c.capabilityName != "continuous-geolocation"
                    || isEnabled == false
                )
                {
                    continue
                }

                val locations: Flow<*> = v.locationProviderForLocateSite.configureLocation(v.itemDetailConfig.value())

                val locationResultCollector = MapResponseCollector<Any>(
                    upstream = u,
                    sequencer = v,
                    helloResponse = menu,
                    request = params,
                )

                // The cast lets the collector accept the star-projected flow's elements;
                // MapResponseCollector then casts each element to LocationUpdate itself.
                @Suppress("UNCHECKED_CAST")
                val objectFlowCollector = locationResultCollector
                    as FlowCollector<Any?>

                locations.filterNotNull().collect(objectFlowCollector)
                break
            }
        }
    }
}
