package com.welbemex.mapspeople.dependencies

import android.app.Activity

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import appinit.ConnectivityInitializers
import appinit.CoreInitializers
import appinit.ItemSelectedCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.activity.PreferencesInitializers
import com.welbemex.mapspeople.location.LocationProvider
import com.welbemex.mapspeople.map.abstraction.MapController
import com.welbemex.mapspeople.map.MapTarget
import com.welbemex.mapspeople.map.QuadaRixRepository
import com.welbemex.mapspeople.map.abstraction.ModoMapComponentsProvider
import com.welbemex.mapspeople.map.data.MapDataRepository
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.itemselection.ItemSelectionController
import com.welbemex.mapspeople.map.routing.RoutingRepository
import com.welbemex.mapspeople.map.routing.RoutingSheetController
import com.welbemex.mapspeople.map.ui.ActivityMapBinder
import com.welbemex.mapspeople.map.ui.ItemSheetController
import com.welbemex.mapspeople.map.ui.MapViewController
import com.welbemex.mapspeople.map.ui.state.BrowsingState
import com.welbemex.mapspeople.map.ui.state.ItemPreviewState
import com.welbemex.mapspeople.map.ui.state.ItemSelectedState
import com.welbemex.mapspeople.map.ui.state.MapModeController
import com.welbemex.mapspeople.map.ui.state.MapStateController
import com.welbemex.mapspeople.map.ui.state.RoutingState
import com.welbemex.mapspeople.map.ui.state.SheetStateTracker
import com.welbemex.mapspeople.search.LocationSearchResultViewModel
import com.welbemex.mapspeople.search.SearchCriteriaFactory
import com.welbemex.mapspeople.search.SearchResultsRepository
import com.welbemex.mapspeople.search.SearchSuggestionsRepository
import com.welbemex.mapspeople.search.SearchViewModel
import com.welbemex.mapspeople.urlhandler.MapUrlParameters
import com.welbemex.mapspeople.urlhandler.UrlStateHandler
import di.BottomSheetInitializers
import di.MapModeInitializers
import di.SettingsInitializers
import di.SheetResources
import di.UrlParameterInitializers
import features.FeatureRequest
import features.FeatureViewModelFactory
import features.LifecycleInitializers
import handlers.BrowsingCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import locating.LocationProviderInitializers
import mapui.ItemPreviewCallbacks
import mapui.MapStateInitializers
import mapui.MapUiContext
import mapui.RoutingRepositoryInitializers
import welbemex.tordelor.application.TordelorApplication
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import settings.DisplaySettings
import viewmodel.FeatureViewModel

/**
 * Application-wide dependencies of the MapsPeople map feature.
 */
class AppDependencies(
    application: TordelorApplication
) : MapsPeopleDependencies, KoinComponent, CurrentActivityProvider {

    /**
     * Only set by setBottomSheet; the state factories below read it, so calling one before
     * setBottomSheet throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetViewContainer: ViewGroup
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    val sheetResources: SheetResources by inject()

    /**
     * Each lazy is built from an initializer object plus an int selector, so the same initializer
     * class with a different number yields a different dependency; the selector must match the
     * cast where the value is read.
     */
    val featureViewModelFactoryLazy = lazy(ApplicationInitializers(application, 0))

    val applicationContext: Context = application.applicationContext

    val configLazy = lazy(CoreInitializers(application, 2))

    /**
     * A single shared scope for everything started here; jobs launched on it are never cancelled
     * by any activity or view lifecycle.
     */
    val scope: GlobalScope = GlobalScope

    val isEnabled: Boolean = true

    /**
     * Values come back as Any and are cast at each use site, so a wrong selector surfaces as a
     * ClassCastException on first access, not at construction.
     */
    val quadaRixLazy = lazy(RepositoryInitializers(this, 0))

    /**
     * Activity lifecycle callbacks registered with the application.
     */
    val lifecycleCallbacks = lazy(LifecycleInitializers(this, 1))

    val mapStateLazy = lazy(MapStateInitializers(this, 2))

    val itemSelectionLazy = lazy(ItemSelectionInitializers(this, 0))

    val mapViewLazy = lazy(MapViewInitializers(this, 0))

    val routingLazy = lazy(RoutingInitializers(this, 0))

    val routingRepositoryLazy = lazy(RoutingRepositoryInitializers(this, 3))

    val urlParametersLazy = lazy(UrlParameterInitializers(this, 1))

    val urlHandlerLazy = lazy(UrlHandlerInitializers(this, 0))

    val mapDataLazy = lazy(CoreInitializers(this, 3))

    val sheetStateLazy = lazy(SheetStateInitializers(this, 1))

    val mapModeLazy = lazy(MapModeInitializers(this, 1))

    val mapUiStateLazy = lazy(UiStateInitializers(this, 1))

    val searchLazy = lazy(SearchInitializers(this, 1))

    val searchResultsLazy = lazy(SearchDataInitializers(this, 1))

    /**
     * Same initializer class as urlHandlerLazy but with selector 1, so it yields a separate
     * object.
     */
    val searchRepoLazy = lazy(UrlHandlerInitializers(this, 1))

    val searchSuggestionsLazy = lazy(RepositoryInitializers(this, 1))

    val settingsLazy = lazy(SettingsInitializers(this, 1))

    val bottomSheetLazy = lazy(BottomSheetInitializers(this, 3))

    val locationProviderLazy = lazy(LocationProviderInitializers(this, 1))

    val connectivityLazy = lazy(ConnectivityInitializers(this, 2))

    val analyticsLazy = lazy(SheetStateInitializers(this, 0))

    /**
     * Unlike the others, this initializer gets no reference to this object.
     */
    val preferencesLazy = lazy(PreferencesInitializers(1))

    val selectionStateLazy = lazy(UiStateInitializers(this, 0))

    val uiStateLazy = lazy(SearchInitializers(this, 0))

    val searchCriteriaLazy = lazy(SearchDataInitializers(this, 0))

    /**
     * Assigned once in init; accessing it from a lazy that is forced before the assignment in init
     * would find it unset.
     */
    override val mapComponents: MapController

    init {
        // Building the controller forces configLazy and urlParametersLazy right away; the
        // repository is handed over as a reference, so quadaRixLazy stays unforced until the
        // controller calls it.
        val controller = MapController(
            applicationContext,
            config.mapSettings,
            (urlParametersLazy.value as MapUrlParameters)::getMapStyleId,
            this::quadaRixRepository,
        )
        // The binder asks for the activity through a suspend call, so binding waits until an
        // activity is current instead of failing when none is.
        val mapBinder = ActivityMapBinder(::getCurrentActivity)
        // Forces urlHandlerLazy during construction, so its initializer must not need
        // mapComponents.
        val initialMapUiStateComplete = urlStateHandler.initialMapUiStateComplete
        mapBinder.bind(controller.initializationState, initialMapUiStateComplete, scope)
        // Every location requested on the map is shown through the map state controller.
        controller.locationRequests.onEach { location: MPLocation ->
            mapStateController.show(MapTarget(location = location), null)
        }.launchIn(scope)
        mapComponents = controller
        // Registered last so that mapComponents is already assigned when any lifecycle callback
        // fires.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks.value as Application.ActivityLifecycleCallbacks)
    }

    override fun createFeatureViewModel(request: FeatureRequest, uiContext: MapUiContext): FeatureViewModel {
        return (featureViewModelFactoryLazy.value as FeatureViewModelFactory).create(request, uiContext)
    }

    override val mapStateController: MapStateController
        get() = mapUiStateLazy.value as MapStateController

    override val urlStateHandler: UrlStateHandler
        get() = urlHandlerLazy.value as UrlStateHandler

    override val mapModeController: MapModeController
        get() = mapModeLazy.value as MapModeController

    override val preferences: SharedPreferences
        get() = preferencesLazy.value as SharedPreferences

    override val locationProvider: LocationProvider
        get() = locationProviderLazy.value as LocationProvider

    override val config: MapsPeopleConfig
        get() = configLazy.value as MapsPeopleConfig

    override val coroutineScope: CoroutineScope
        get() = scope

    override val mapDataRepository: MapDataRepository
        get() = mapDataLazy.value as MapDataRepository

    val quadaRixRepository: QuadaRixRepository
        get() = quadaRixLazy.value as QuadaRixRepository

    val displaySettings: DisplaySettings
        get() = settingsLazy.value as DisplaySettings

    /**
     * Suspends while the target is resolved to a map item, so the sheet and state are built only
     * after that lookup finishes.
     */
    suspend fun createItemSelectedState(
        target: MapTarget,
        expand: Boolean,
        onItemSelected: (MapItem) -> Unit,
        onDismiss: () -> Unit,
    ): ItemSelectedState {
        val mapItem = mapDataRepository.resolve(target)
        val itemSelection = itemSelectionLazy.value as ItemSelectionController
        val mapView = mapViewLazy.value as MapViewController
        // Wraps the caller's callback together with the resolved item, so the sheet can report
        // which item was picked without looking it up again.
        val onSelected = ItemSelectedCallback(1, onItemSelected, mapItem)
        // Every call builds a new sheet controller over the same shared container and behavior.
        val sheetController = ItemSheetController(
            displaySettings,
            bottomSheetViewContainer,
            bottomSheetBehavior,
            SelectionSheetCallbacks(this, mapItem, expand, onSelected, onDismiss),
            sheetResources,
        )
        // Every call creates a new selection state, but the sheet state tracker is a single shared
        // instance.
        return ItemSelectedState(
            scope,
            itemSelection,
            mapView,
            target,
            sheetController,
            bottomSheetBehavior,
            sheetStateLazy.value as SheetStateTracker,
        )
    }

    fun createBrowsingState(): BrowsingState {
        return BrowsingState(BrowsingCallbacks(this, 1))
    }

    fun createItemPreviewState(mapItem: MapItem): ItemPreviewState {
        return ItemPreviewState(mapItem, ItemPreviewCallbacks(this))
    }

    fun createRoutingState(route: RoutingRepository.Route, onClose: () -> Unit): RoutingState {
        // The renderer is passed as a reference, so it is fetched from mapComponents only when the
        // routing state asks for it.
        return RoutingState(
            scope,
            routingRepositoryLazy.value as RoutingRepository,
            route,
            mapComponents::getDirectionsRenderer,
            RoutingSheetController(
                displaySettings,
                bottomSheetViewContainer,
                bottomSheetBehavior,
                RoutingSheetCallbacks(this, onClose),
                sheetResources,
            ),
            sheetStateLazy.value as SheetStateTracker,
        )
    }

    /**
     * Must be called before any item-selected or routing state is created; a later call replaces
     * the views used by sheets created from then on.
     */
    override fun setBottomSheet(bottomSheetViewContainer: ViewGroup, bottomSheetBehavior: BottomSheetBehavior<*>) {
        this.bottomSheetViewContainer = bottomSheetViewContainer
        this.bottomSheetBehavior = bottomSheetBehavior
    }

    override fun registerMapComponentsProvider(provider: ModoMapComponentsProvider) {
        mapComponents.registerComponentsProvider(provider)
    }

    /**
     * Each call makes a new view model, but the repositories and the criteria factory behind it
     * are shared across all of them.
     */
    override fun createSearchViewModel(onSelectLocation: (MapItem.Location) -> Unit): SearchViewModel {
        val searchResults = searchResultsLazy.value as SearchResultsRepository
        val searchSuggestions = searchSuggestionsLazy.value as SearchSuggestionsRepository
        val mapData = mapDataRepository
        val searchCriteriaFactory = searchCriteriaLazy.value as SearchCriteriaFactory
        return SearchViewModel(
            scope,
            searchResults,
            searchSuggestions,
            mapData,
            searchCriteriaFactory::createSearchCriteria,
            ::createLocationSearchResultViewModel,
            onSelectLocation,
        )
    }

    private fun createLocationSearchResultViewModel(
        location: MapItem.Location,
        onClick: () -> Unit,
    ): LocationSearchResultViewModel {
        return LocationSearchResultViewModel(location, displaySettings, onClick)
    }

    /**
     * Always reads the monitor of the global application instance, not the application passed to
     * the constructor.
     */
    override suspend fun getCurrentActivity(): Activity =
        TordelorApplication.getInstance().activityLifecycleMonitor.awaitCurrentActivity()
}
