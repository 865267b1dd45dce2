/*
 * Shows the route-planning screen for a destination passed in the intent. onCreate registers
 * binder factories. A coroutine then resolves the destination, builds the view model with the
 * saved avoid-stairs choice and wires its flows to collectors, and only after that inflates, binds
 * and shows the layout. A route request pushes a route state onto the map UI stack, and back or up
 * pops that stack.
 */
package com.welbemex.mapspeople.map.routing

import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding
import com.welbemex.mapspeople.dependencies.AppDependencies
import com.welbemex.mapspeople.dependencies.DependencyHolder
import com.welbemex.mapspeople.dependencies.DependencyProvider
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.ui.state.MapStateController
import com.welbemex.mapspeople.search.CategoryViewBinder
import com.welbemex.mapspeople.search.CategoryViewModel
import com.welbemex.mapspeople.search.LocationSearchResultViewBinder
import com.welbemex.mapspeople.search.LocationSearchResultViewModel
import com.welbemex.mapspeople.search.SearchResultsBinder
import com.welbemex.mapspeople.search.SearchResultsViewModel
import app.binding.BinderFactory
import app.viewbinding.RouteRequestCallback
import org.koin.android.ext.android.inject
import welbemex.tordelor.application.TordelorApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.ViewModelBinding
import app.binding.collectIn

/** Activity for requesting a route to the given destination.  */
class RoutePlanningActivity : AppCompatActivity() {

    /**
     * Lazy, so application is read on first use from onCreate onward rather than during
     * construction, when no application is attached yet.
     */
    private val dependenciesLazy: Lazy<DependencyProvider> = lazy { DependencyHolder.INSTANCE.getDependencies(application as TordelorApplication) }

    private val registry: BinderFactory by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register our dependences made available to our activity layout hierarchies
        registry.run {
            // Each entry maps a view model class to a factory lambda, so every lookup builds a
            // fresh binder.
            binders[RoutePlanningViewModel::class.java] = { RoutePlanningBinder() }
            binders[SearchResultsViewModel::class.java] = { SearchResultsBinder() }
            binders[LocationSearchResultViewModel::class.java] = { LocationSearchResultViewBinder() }
            binders[CategoryViewModel::class.java] = { CategoryViewBinder() }
        }

        // The activity must be started with a MapItem extra under DESTINATION_MAP_ITEM, or the
        // non-null assertion and cast throw inside this coroutine.
        lifecycleScope.launch {
            // The intent's destination which is a MapItem, resolved to the MPLocation of the destination.
            val mapItem = intent.getParcelableExtra<Parcelable>(DESTINATION_MAP_ITEM)!! as MapItem
            // Null when the item is neither a Location nor a Building or its locationId is null;
            // otherwise the repository lookup for that id decides the value.
            val destinationLocation: MPLocation? =
                    // Only a location or a building item carries a locationId.
                    ((mapItem as? MapItem.Location)?.locationId ?: (mapItem as? MapItem.Building)?.locationId)?.let { locationId ->
                        (dependenciesLazy.value as AppDependencies).quadaRixRepository.getLocationById(
                            locationId
                        )
                    }


            withContext(Dispatchers.Main) {
                // Get preferences
                val prefs = dependenciesLazy.value.getSharedPreferences()

                // Save and load whether or not to avoid stairs
                val isAvoidStairs =
                    prefs.getBoolean(PREF_KEY_IS_AVOID_STAIRS, DEFAULT_AVOID_STAIRS)

                val viewModel = RoutePlanningViewModel(
                    destinationLocation,
                    DependencyReceiverFunction(dependenciesLazy.value::createSearchViewModel),
                    isAvoidStairs,
                    RouteRequestCallback { request ->
                        // The route's state goes on top of the map's stack; closing it pops it.
                        val mapUiState = dependenciesLazy.value.getMapUiState()
                        // The factory's result is cast to MapStateController before it is pushed,
                        // so a factory returning any other type fails here.
                        mapUiState.mapUiStates.pushState(
                            mapUiState.routeStateFactory.invoke(request, mapUiState.mapUiStates::popState) as MapStateController
                        )
                    }
                )

                // Persist and sync view model state
                lifecycleScope.run {
                    // Every collector below runs in lifecycleScope and stops when the activity is
                    // destroyed; this one is the save side of the getBoolean read above.
                    viewModel.isAvoidStairs.collectIn(this, SaveAvoidStairsAction(prefs, null) as suspend (Boolean) -> Unit)

                    viewModel.fromLocationFlow.collectIn(this, UpdateNamesOnFromAction(viewModel, null) as suspend (MPLocation?) -> Unit)

                    viewModel.toLocationFlow.collectIn(this, UpdateNamesOnToAction(viewModel, null) as suspend (MPLocation?) -> Unit)

                    viewModel.fromName.collectIn(this, SetFromNameAction(viewModel, null) as suspend (String?) -> Unit)

                    viewModel.toName.collectIn(this, SetToNameAction(viewModel, null) as suspend (String?) -> Unit)
                }

                // The factory registered at the top of onCreate is read back here; if the entry is
                // missing, the coroutine throws with the view model in the message.
                val binderFactory = registry.binders[RoutePlanningViewModel::class.java]
                    ?: throw Exception(
                        "Unhandled ViewModel type: ${RoutePlanningViewModel::class.java}, actual ViewModel: $viewModel"
                    )
                @Suppress("UNCHECKED_CAST")
                val binder = binderFactory() as ViewModelBinding<MpRoutePlanningViewModelBinding, RoutePlanningViewModel>
                // Content is set only after the destination lookup finishes, so until then the
                // activity has no layout of its own.
                val binding = MpRoutePlanningViewModelBinding.inflate(layoutInflater)
                binder.bind(lifecycleScope, binding, viewModel)
                setContentView(binding.root)
            }

        }

        // Set title
        setTitle(RouteStrings.route_planning_toolbar_title)

        // Set up toolbar
        supportActionBar?.run {
            show()
            // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a pop
            // of the map UI state stack.
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes exactly the four keys added in onCreate, so the registry holds none of this
        // screen's binders once the activity is gone.
        registry.run {
            binders.remove(RoutePlanningViewModel::class.java)
            binders.remove(SearchResultsViewModel::class.java)
            binders.remove(LocationSearchResultViewModel::class.java)
            binders.remove(CategoryViewModel::class.java)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity here; it only pops the map UI
        // state stack, like the up button.
        dependenciesLazy.value.getMapUiStateStack().popState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            dependenciesLazy.value.getMapUiStateStack().popState()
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
