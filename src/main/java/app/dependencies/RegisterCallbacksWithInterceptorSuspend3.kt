package app.dependencies

import app.network.UpdatedContentMessageRequest

/**
 * Suspends until menuState accepts the request, so the caller waits on any backpressure.
 */
internal suspend fun EntryPointDependenciesImpl.registerCallbacksWithInterceptorSuspend3(
    request: UpdatedContentMessageRequest,
) {
    menuState.emit(request)
}
