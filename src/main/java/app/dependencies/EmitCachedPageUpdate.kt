/*
 * Forwards page refresh options into the dependencies' cachedPageUpdates flow by a suspending
 * emit.
 */
package app.dependencies

import app.network.PageRefreshOptions

/**
 * Suspends until cachedPageUpdates accepts the options before returning.
 */
internal suspend fun EntryPointDependenciesImpl.emitCachedPageUpdate(
    options: PageRefreshOptions,
) {
    cachedPageUpdates.emit(options)
}
