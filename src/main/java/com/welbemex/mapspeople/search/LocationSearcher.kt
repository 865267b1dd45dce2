/*
 * Turns SearchCriteria into a QuadaRix query and filter, runs the lookup asynchronously and
 * suspends the caller until the result comes back. search runs the pre-search hook first. It then
 * builds the query around the holder's current center, builds the filter, and cancels any earlier
 * search that is still waiting. Finally it suspends, handing its continuation to a
 * LocationsReadyListener. fetchMenuInfos maps menu infos from the injected source into
 * SearchCategory items and wraps them in the same SearchResult type.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.MPFilter
import com.quadarix.core.MPLocation
import com.quadarix.core.MPQuery
import com.quadarix.core.QuadaRix
import com.quadarix.core.errors.MIError
import com.quadarix.core.MPMenuInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Builds a QuadaRix query and filter from SearchCriteria and returns the matching locations.
 */
class LocationSearcher(
    private val searchParamsCreator: CenterHolder,
    private val menuInfoSource: suspend () -> List<MPMenuInfo>,
    private val preSearchHook: suspend () -> Unit
) {

    /**
     * Continuation of the latest search that is still suspended. Each call replaces it, so the
     * next search can cancel it.
     */
    private var pendingSearch: CancellableContinuation<SearchResult<MPLocation>>? = null

    data class SearchCriteria(
        val queryText: kotlin.String? = null,
        val categoryKeys: List<kotlin.String>? = null,
        val isUseMapCenter: kotlin.Boolean = true,
        val depth: kotlin.Int? = null,
        val parents: List<kotlin.String>? = null,
        val customProperty: CustomProperty? = null
    ) {
        data class CustomProperty(val name: kotlin.String, val value: kotlin.String)
        override fun toString(): kotlin.String =
            "SearchCriteria(queryText=$queryText, categoryKeys=$categoryKeys, " +
                "isUseMapCenter=true, depth=$depth, parents=$parents, customProperty=$customProperty)"
    }

    suspend fun search(searchCriteria: SearchCriteria): SearchResult<MPLocation> {

        preSearchHook.invoke()

        val queryBuilder = MPQuery.Builder()
        val queryText = searchCriteria.queryText
        val customProperty = searchCriteria.customProperty

        if (queryText != null) {
            queryBuilder.setQuery(queryText)
        }

        // The center is set on every search, whatever the criteria contain.
        queryBuilder.setNear(searchParamsCreator.center)

        // A custom property replaces any queryText set above and limits matching to that one
        // property. For example, name "floor" and value "2" searches for "2" only in floor.
        if (customProperty != null) {
            queryBuilder.setQuery(customProperty.value)
            queryBuilder.setQueryProperties(listOf(customProperty.name))
        }

        val mpQuery = queryBuilder.build()

        val mpFilterBuilder = MPFilter.Builder()
        val categoryKeys = searchCriteria.categoryKeys
        val parents = searchCriteria.parents
        if (categoryKeys != null) {
            mpFilterBuilder.setCategories(categoryKeys)
        }
        val depth = searchCriteria.depth

        if (depth != null) {
            mpFilterBuilder.setDepth(depth)
        }

        // An empty parents list is treated like null, so no parent restriction is added.
        if (parents?.isNotEmpty() == true) {
            mpFilterBuilder.setParents(parents)
        }

        val mpFilter = mpFilterBuilder.build()

        // Only the most recent search may deliver results; an older one still waiting is cancelled.
        pendingSearch?.cancel()
        // The continuation is stored before the async call starts, so a search arriving later can
        // cancel this one. Its suspended caller then gets a CancellationException instead of
        // results.
        return suspendCancellableCoroutine { continuation ->
            pendingSearch = continuation
            QuadaRix.getLocationsAsync(
                mpQuery, mpFilter, LocationsReadyListener(this, continuation)
            )
        }
    }


    /**
     * SearchError is typed with Nothing, so through covariance it fits any SearchResult<T>.
     */
    sealed class SearchResult<out T> {
        data class SearchSuccess<T>(val results: List<T>) : SearchResult<T>() {
            override fun toString(): kotlin.String = "Success(results=$results)"
        }
        data class SearchError(val error: MIError) : SearchResult<Nothing>() {
            override fun toString(): kotlin.String = "Error(error=$error)"
        }
    }

    /**
     * Only ever returns SearchSuccess. A failure inside menuInfoSource propagates as an exception
     * instead of a SearchError.
     */
    suspend fun fetchMenuInfos(): SearchResult<SearchCategory> {
        val items = menuInfoSource.invoke().map {
            SearchCategory(
                categoryKey = it.categoryKey, name = it.name, iconUrl = it.iconUrl
            )
        }
        return SearchResult.SearchSuccess(items)
    }

}
