package app.dependencies

import app.network.PageRefreshOptions

/**
 * Suspends until pageLoadState accepts the options before returning.
 */
internal suspend fun EntryPointDependenciesImpl.registerCallbacksWithInterceptorSuspend4(
    options: PageRefreshOptions,
) {
    pageLoadState.emit(options)
}
