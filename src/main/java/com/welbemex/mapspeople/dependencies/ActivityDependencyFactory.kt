/*
 * Builds one of six dependencies, chosen by kind, and casts target to whatever type that kind
 * needs, so a mismatched target throws ClassCastException. Kinds 1 and 2 fetch the shared
 * AppDependencies through the activity's application. Kind 3 builds a binding adapter with one
 * search-result layout registration. Kind 4 asks the sequencer for a location request factory.
 * Every other kind creates DeviceInformation.
 */
package com.welbemex.mapspeople.dependencies

import adapter.createBindingAdapter
import app.api.ApiSequencer2
import app.logging.DeviceInformation
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.routing.RoutePlanningActivity
import com.welbemex.mapspeople.search.LocationSearchResultItem
import com.welbemex.mapspeople.search.SearchMapActivity
import com.welbemex.mapspeople.search.SearchResultItemInflater
import com.welbemex.mapspeople.urlhandler.UrlHandlerSet
import host.AdapterHost
import welbemex.tordelor.application.TordelorApplication
import viewbinding.ViewBinder

class ActivityDependencyFactory(val target: Any?, val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      val dependencies = target as AppDependencies
      // Bound property references are passed, so UrlHandlerSet reads the config's current value on
      // each call rather than a snapshot taken here.
      UrlHandlerSet(
        dependencies.config::venueId,
        dependencies.config::buildingId,
        dependencies.config::locationId
      )
    }
    1 -> {
      val activity = target as RoutePlanningActivity
      AppDependenciesProvider.get(activity.application as TordelorApplication)
    }
    2 -> {
      val activity = target as SearchMapActivity
      AppDependenciesProvider.get(activity.application as TordelorApplication)
    }
    3 -> createBindingAdapter(
      target as AdapterHost,
      listOf(
        ViewBinder.Registration(
          R.layout.mp_location_search_result_item_view_model,
          LocationSearchResultItem::class.java,
          SearchResultItemInflater
        )
      )
    )
    4 -> {
      val sequencer = target as ApiSequencer2
      // The sequencer supplies its own request config; 300000L is passed through as given.
      sequencer.locationRequestFactory(sequencer.locationRequestConfig, 300000L)
    }
    else -> {
      // Any kind outside 0 to 4, negatives included, ends up here.
      val application = target as TordelorApplication
      DeviceInformation.create(application, application.environment)
    }
  }
}
