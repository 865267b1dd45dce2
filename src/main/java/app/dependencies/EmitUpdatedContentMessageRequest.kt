/*
 * Forwards stale-page requests into updatedContentMessageRequests; with no collector the emit
 * returns at once and the request is dropped.
 */
package app.dependencies

import app.network.UpdatedContentMessageRequest

/**
 * Suspends until updatedContentMessageRequests accepts the request, so the caller waits on any
 * backpressure.
 */
internal suspend fun EntryPointDependenciesImpl.emitUpdatedContentMessageRequest(
    request: UpdatedContentMessageRequest,
) {
    updatedContentMessageRequests.emit(request)
}
