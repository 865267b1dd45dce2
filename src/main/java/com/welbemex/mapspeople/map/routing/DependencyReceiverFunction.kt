/*
 * Lets callers build a search results view model whose picked locations go to a callback they
 * supply.
 */
package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.search.SearchResultsViewModel

/** Creates the route search view model that hands each picked location to the given receiver. */
fun interface DependencyReceiverFunction {
    fun invoke(onSelectLocation: (MPLocation) -> Unit): SearchResultsViewModel
}
