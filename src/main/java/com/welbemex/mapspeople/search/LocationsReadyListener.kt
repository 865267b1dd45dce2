/*
 * Turns the SDK's callback-based search into a suspending call: each listener is tied to one
 * continuation and finishes it at most once.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPLocation
import com.quadarix.core.OnLocationsReadyListener
import com.quadarix.core.errors.MIError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes a pending search with the SDK's answer: its error as SearchError, else its locations
 * (none when the SDK gives null) as SearchSuccess. A search that was cancelled meanwhile is not
 * resumed.
 */
internal class LocationsReadyListener(
    private val searcher: LocationSearcher,
    private val continuation: CancellableContinuation<LocationSearcher.SearchResult<MPLocation>>
) : OnLocationsReadyListener {
    override fun onLocationsReady(locations: List<MPLocation>?, error: MIError?) {
        // After the first resume the continuation is no longer active, so a repeated callback also
        // returns here instead of resuming twice, which would throw.
        if (!continuation.isActive) return
        // An error wins even when locations are given along with it.
        continuation.resume(
            if (error != null) LocationSearcher.SearchResult.SearchError(error)
            else LocationSearcher.SearchResult.SearchSuccess(locations.orEmpty())
        )
    }
}
