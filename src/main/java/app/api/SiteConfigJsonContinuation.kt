/*
 * Feeds a producer channel with site config bodies. The outer loop restarts on each changed state
 * key. The inner loop fetches again for each distinct non-null hello, so a new key brings another
 * fetch once the inner flow yields a hello.
 */
package app.api

import app.viewbinding.DeviceConfigMapper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Fetches the site config that each parsed hello names (its apiEndpoints' site_config) and sends
 * the raw body: at once, and again when the page reports another site config state (the
 * siteConfigAPIHash that DeviceConfigMapper kind 3 selects), as the menus and sites fetches are
 * asked again (a hello that repeats the last one asks nothing); a newer hello or state cancels the fetch for the previous one. A hello without a
 * site_config endpoint fetches nothing.
 */
class SiteConfigJsonContinuation(private val sequencer: ApiSequencer2) {
    suspend fun run(scope: ProducerScope<String?>) {
        // Maps each state to its DeviceConfigMapper(3) key, or null for states that are not
        // Success. Because of distinctUntilChanged, only a changed key restarts the inner
        // collection, and collectLatest cancels the running one.
        sequencer.apiState.map { state -> (state as? ApiResult.Success)?.let(DeviceConfigMapper(3)) }
            .distinctUntilChanged()
            .collectLatest {
                // The last parsed hello: the hello results' replay may be a later Loading, which a
                // restart for a new state would wait behind until the next hello.
                sequencer.helloResponseState.filterNotNull().distinctUntilChanged()
                    .collectLatest { hello ->
                        val endpoint = hello.resolve(hello.apiEndpoints?.siteConfig) ?: return@collectLatest
                        // A suspended send waits for channel capacity; both the fetch and the send
                        // are abandoned when the inner or outer collectLatest moves on.
                        scope.send(sequencer.getApiRequester().fetchUnparameterized(endpoint))
                    }
            }
    }
}
