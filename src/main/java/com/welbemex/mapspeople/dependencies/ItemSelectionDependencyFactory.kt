/*
 * Kind 0 assembles the item selector. One LocationSelector is shared as its own entry and as the
 * delegate of the search-result selector. The building and venue selectors reuse the same
 * resolver, repository and map clear manager. Kind 1 gets dependencies from the fragment's
 * application context. Kind 2 collapses the bottom sheet. Any other kind throws
 * IllegalStateException.
 */
package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.itemselection.BuildingSelector
import com.welbemex.mapspeople.map.itemselection.CompositeSelector
import com.welbemex.mapspeople.map.itemselection.LocationSelector
import com.welbemex.mapspeople.map.itemselection.SearchResultSelector
import com.welbemex.mapspeople.map.itemselection.VenueSelector
import com.welbemex.mapspeople.map.mapbox.MapboxFragment
import com.welbemex.mapspeople.search.LocationSearcher
import com.welbemex.mapspeople.map.ui.state.MapUiStateController
import welbemex.tordelor.application.TordelorApplication

class ItemSelectionDependencyFactory(val target: Any?, val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      val dependencies = target as AppDependencies
      // Reading value forces each lazy to initialize here if nothing has used it yet.
      val locationResolver = dependencies.searchLocationResolverLazy.value
      val mapClearManager = dependencies.mapSelectionHandlerLazy.value
      val locationSelector = LocationSelector(locationResolver::findLocationWithFilter, mapClearManager)
      CompositeSelector(
        listOf(
          SearchResultSelector(dependencies.searchLazy.value as LocationSearcher, locationSelector),
          locationSelector,
          BuildingSelector(
            locationResolver::resolveLocation,
            dependencies.quadaRixRepository,
            mapClearManager,
          ),
          VenueSelector(locationResolver::findVenue, dependencies.quadaRixRepository, mapClearManager),
        ),
      )
    }
    1 -> {
      // requireContext throws IllegalStateException when the fragment is not attached.
      val applicationContext = (target as MapboxFragment).requireContext().applicationContext
      val application = applicationContext as TordelorApplication
      DependencyHolder.INSTANCE.getDependencies(application)
    }
    2 -> {
      (target as MapUiStateController).bottomSheetStateHolder.collapse()
      // Returned so this branch still produces a value of type Any?.
      Unit
    }
    // The first commit's kind 3 read ApiSequencer2.siteComponents.storage.jsonPreferenceStore, which no
    // file holds; nothing builds this factory with kind 3.
    else -> error("ItemSelectionDependencyFactory kind \$kind")
  }
}
