package com.welbemex.mapspeople.map.mapbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import app.dependencies.EntryPointDependenciesHolder
import ui.RouteDirectionsViewModel
import util.lazyUnsafe
import welbemex.tordelor.application.TordelorApplication

class MapboxFragment : RouteDirectionsViewModel() {
    /**
     * Built on first access, so the factory is not created until the view is: the app's
     * dependencies (what ItemSelectionDependencyFactory's kind 1 gives for this fragment).
     */
    val dependencies = lazyUnsafe {
        EntryPointDependenciesHolder.getDependencies(requireContext().applicationContext as TordelorApplication)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set up Mapbox
        val accessToken = dependencies.value.settings().mapboxAccessToken()
        // The token is set globally before the MapView is built, so the map is created with it; a
        // null token throws here.
        MapboxOptions.accessToken = accessToken!!
        val mapOptions = MapInitOptions(requireContext())
        return MapView(requireContext(), mapOptions)
    }
}
