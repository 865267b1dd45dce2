package com.welbemex.mapspeople.dependencies

import app.api.ApiSequencer2
import com.welbemex.mapspeople.map.itemselection.BuildingSelector
import com.welbemex.mapspeople.map.itemselection.CompositeSelector
import com.welbemex.mapspeople.map.itemselection.LocationSelector
import com.welbemex.mapspeople.map.itemselection.SearchResultSelector
import com.welbemex.mapspeople.map.itemselection.VenueSelector
import com.welbemex.mapspeople.map.mapbox.MapboxFragment
import com.welbemex.mapspeople.map.ui.state.MapUiStateController
import welbemex.tordelor.application.TordelorApplication

class ItemSelectionDependencyFactory(val target: Any?, val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      val dependencies = target as AppDependencies
      // One locationSelector instance is shared with SearchResultSelector and also listed on its
      // own, so both paths use the same lookup and clear manager.
      val locationSelector = LocationSelector(dependencies.tempVenueRepository::getNonVenueNonBuildingLocationByExternalId, dependencies.mapClearManager)
      // Order matters if the composite tries selectors in list order: search results first, then
      // plain locations, buildings, and venues.
      CompositeSelector(
        listOf(
          SearchResultSelector(dependencies.searchSubmissionHandler, locationSelector),
          locationSelector,
          BuildingSelector(
            dependencies.tempVenueRepository::getBuildingByExternalId,
            dependencies.quadaRixRepository,
            dependencies.mapClearManager,
          ),
          VenueSelector(dependencies.tempVenueRepository::getVenueByExternalId, dependencies.quadaRixRepository, dependencies.mapClearManager),
        ),
      )
    }
    1 -> {
      // Uses the application context so the result does not depend on this fragment's own
      // lifetime; requireContext throws if the fragment is detached.
      val applicationContext = (target as MapboxFragment).requireContext().applicationContext
      val application = applicationContext as TordelorApplication
      AppDependenciesProvider.get(application)
    }
    2 -> {
      (target as MapUiStateController).bottomSheetStateHolder.collapse()
      // Returns Unit after collapsing so the branch fits the Any? result.
      Unit
    }
    else -> (target as ApiSequencer2).siteComponents.storage.jsonPreferenceStore
  }
}
