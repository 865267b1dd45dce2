package com.welbemex.mapspeople.map.routing

import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import binders.ItemBinderProvider
import app.dependencies.ServiceProvider
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.activity.RouteFactory
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding
import com.welbemex.mapspeople.dependencies.ActivityDependencyFactory
import com.welbemex.mapspeople.dependencies.DependencyProvider
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.search.SearchEntryViewModel
import com.welbemex.mapspeople.search.SearchGroupViewModel
import com.welbemex.mapspeople.search.SearchViewModel2
import common.ActivityAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewbinding.MapConfig
import app.binding.ViewModelBinding
import app.binding.collectIn

/** Activity for requesting a route to the given destination.  */
class RoutePlanningActivity : AppCompatActivity() {

    private val dependenciesLazy: Lazy<DependencyProvider> = lazy(ActivityDependencyFactory(this, 1))

    private val registry: MapConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        u2.a_2.u(this).a(MapConfig::class, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register our dependences made available to our activity layout hierarchies
        registry.run {
            // These factories live in a shared registry, so they are added here and removed again
            // in onDestroy to avoid leaving this screen's entries behind.
            factories[RoutePlanningViewModel::class.java] = RouteFactory(1)
            factories[SearchViewModel2::class.java] = ServiceFactory(0)
            factories[SearchEntryViewModel::class.java] = ServiceProvider(1)
            factories[SearchGroupViewModel::class.java] = ItemBinderProvider(1)
        }

        // The destination lookup runs in a coroutine; the layout is only inflated once it
        // finishes, so the screen has no content until then.
        lifecycleScope.launch {
            // The intent's destination which is a MapItem, resolved to the MPLocation of the destination.
            val mapItem = intent.getParcelableExtra<Parcelable>(DESTINATION_MAP_ITEM)!! as MapItem
            val mapItemRepository = dependenciesLazy.value.getMapItemRepository()
            // Null when the item has no locationId or the repository finds no match; the view
            // model then starts without a destination.
            val destinationLocation: MPLocation? =
                    mapItem.locationId?.let { locationId ->
                        mapItemRepository.quadaRixRepository.findLocation(
                            locationId
                        )
                    }


            // Preferences, the view model and all views are created on the main thread.
            withContext(Dispatchers.Main) {
                // Get preferences
                val prefs = dependenciesLazy.value.getPreferences()

                // Save and load whether or not to avoid stairs
                val isAvoidStairs =
                    prefs.getBoolean(PREF_KEY_IS_AVOID_STAIRS, DEFAULT_AVOID_STAIRS)

                val viewModel = RoutePlanningViewModel(
                    destinationLocation,
                    dependenciesLazy.value::createSearchResultsViewModel,
                    isAvoidStairs,
                    ActivityAction(this@RoutePlanningActivity, 2)
                )

                // Persist and sync view model state
                lifecycleScope.run {
                    // Every change to isAvoidStairs is written back, so the next launch restores
                    // it.
                    viewModel.isAvoidStairs.collectIn(this, SaveAvoidStairsAction(prefs, null))

                    viewModel.fromLocationFlow.collectIn(this, UpdateNamesOnFromAction(viewModel, null))

                    viewModel.toLocationFlow.collectIn(this, UpdateNamesOnToAction(viewModel, null))

                    viewModel.fromName.collectIn(this, SetFromNameAction(viewModel, null))

                    viewModel.toName.collectIn(this, SetToNameAction(viewModel, null))
                }

                // The binder comes from the factory registered above; if that entry is gone, the
                // screen cannot be built and this throws.
                val binderFactory = registry.factories[RoutePlanningViewModel::class.java]
                    ?: throw Exception(
                        "Unhandled ViewModel type: ${RoutePlanningViewModel::class.java}, actual ViewModel: $viewModel"
                    )
                @Suppress("UNCHECKED_CAST")
                val binder = binderFactory() as ViewModelBinding<MpRoutePlanningViewModelBinding, RoutePlanningViewModel>
                val binding = MpRoutePlanningViewModelBinding.inflate(layoutInflater)
                // Binding happens before setContentView, so the views already hold the view model
                // state when first shown.
                binder.bind(lifecycleScope, binding, viewModel)
                setContentView(binding.root)
            }

        }

        // Set title
        setTitle(RouteStrings.route_planning_toolbar_title)

        // Set up toolbar
        supportActionBar?.run {
            o()
            n(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in onCreate.
        registry.run {
            factories.remove(RoutePlanningViewModel::class.java)
            factories.remove(SearchViewModel2::class.java)
            factories.remove(SearchEntryViewModel::class.java)
            factories.remove(SearchGroupViewModel::class.java)
        }
    }

    /**
     * Back navigation is handed to the route planning state instead of the default finish.
     */
    override fun onBackPressed() {
        dependenciesLazy.value.getRoutePlanningState().navigateBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            dependenciesLazy.value.getRoutePlanningState().navigateBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val DESTINATION_MAP_ITEM = "destination_map_item"
        private const val PREF_KEY_IS_AVOID_STAIRS = "isAvoidStairs"
        private const val DEFAULT_AVOID_STAIRS = false
    }
}
