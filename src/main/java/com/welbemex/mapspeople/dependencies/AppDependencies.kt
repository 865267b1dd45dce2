/*
 * Builds and hands out the services of the MapsPeople map feature: the map config, the QuadaRix
 * repository, search, URL handling, UI state, routing and location updates. Most services sit
 * behind Lazy values, so each is built once, on first read, and shared after that. Several of
 * these Lazy values come from factory objects that take this instance and an integer selector;
 * getters and casts then turn each value into its type. The map components are the one service
 * built eagerly, and the config with them. attachBottomSheet stores the sheet's view and behavior,
 * and it must run before createSelectedItemMapUiState or createRouteMapUiState, because both read
 * those fields.
 */
package com.welbemex.mapspeople.dependencies

import android.app.Activity

import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.dependencies.EntryPointDependenciesHolder
import app.location.BestServiceLocationProvider
import app.tasks.CallbackAction
import app.toolbar.ToolbarViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadarix.core.MPLocation
import com.quadarix.core.MPMenuInfo
import com.welbemex.mapspeople.activity.BreadcrumbStrings
import com.welbemex.mapspeople.activity.DestroyCallbacks
import com.welbemex.mapspeople.activity.SearchStrings
import com.welbemex.mapspeople.location.LocationUpdater
import com.welbemex.mapspeople.map.MapControlCreateCoroutine
import com.welbemex.mapspeople.map.MapComponents
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.QuadaRixRepository
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider
import com.welbemex.mapspeople.map.data.MapDataConverter
import com.welbemex.mapspeople.map.data.MapDataConverter.Companion.resolveItem
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.itemdetail.ItemDetailDependencies
import com.welbemex.mapspeople.map.itemselection.ItemSelector
import com.welbemex.mapspeople.map.routing.ManeuverFormatter
import com.welbemex.mapspeople.map.routing.RoutePlanner
import com.welbemex.mapspeople.map.routing.RoutePlanningCoordinator
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import com.welbemex.mapspeople.map.ui.MapSheetDependencies
import com.welbemex.mapspeople.map.ui.state.BottomSheetItemDetailController
import com.welbemex.mapspeople.map.ui.state.BottomSheetStateHolder
import com.welbemex.mapspeople.map.ui.state.MapUiStateController
import com.welbemex.mapspeople.map.ui.state.MapUiStateStack
import com.welbemex.mapspeople.map.ui.state.RouteDirectionsState
import com.welbemex.mapspeople.map.ui.state.RoutePlanningLaunchState
import com.welbemex.mapspeople.map.ui.state.SearchMapLaunchState
import com.welbemex.mapspeople.map.routing.RouteBottomSheetHolder
import com.welbemex.mapspeople.search.CenterHolder
import com.welbemex.mapspeople.search.CenterLambda
import com.welbemex.mapspeople.search.LocationSearchResultViewModel
import com.welbemex.mapspeople.search.LocationSearcher
import com.welbemex.mapspeople.search.SearchCriteriaCreator
import com.welbemex.mapspeople.search.SearchLocationResolver
import com.welbemex.mapspeople.search.SearchUseCase
import com.welbemex.mapspeople.search.SearchResultsViewModel
import com.welbemex.mapspeople.search.VenueIdProvider
import com.welbemex.mapspeople.search.WrappedFlowCollector
import com.welbemex.mapspeople.urlhandler.SpecialUrlHandler
import com.welbemex.mapspeople.urlhandler.UrlHandlerSet
import com.welbemex.mapspeople.urlhandler.UrlRouteTable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import plugin.fullscreen.FullscreenPluginViewModel2
import resources.ResourceProvider
import welbemex.tordelor.application.TordelorApplication
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * Application-wide dependencies of the MapsPeople map feature.
 */
class AppDependencies(
    application: TordelorApplication
) : DependencyProvider, KoinComponent, CurrentActivityProvider {

    /**
     * Only set by attachBottomSheet; the state factories below read it, so calling one before
     * attachBottomSheet throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetViewContainer: ViewGroup
    /**
     * Assigned together with bottomSheetViewContainer in attachBottomSheet; the same rule about
     * calling order applies.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    /**
     * The application context, so holding it outlives any activity; the resources, preferences,
     * RoutePlanner and location provider all use it.
     */
    @JvmField
    val appContext: Context = application.applicationContext

    /**
     * Although lazy, it is forced during construction, because the mapComponents initializer calls
     * getConfig() for the QuadaRix key.
     */
    val configLazy = lazy { TordelorMapConfig(application) }

    /**
     * Every collector, state and launch below shares this scope; coroutines started in GlobalScope
     * are not cancelled with any activity or screen.
     */
    @JvmField
    val scope: CoroutineScope = GlobalScope

    /**
     * Fixed at true; nothing in this class changes it.
     */
    @JvmField
    val isEnabled: Boolean = true

    /** The venue and map style ids (read from the config when needed) and the stored URL params. */
    @JvmField
    val urlHandlerLazy = lazy { UrlRouteTable(getConfig()::venueId, getConfig()::styleId) }

    /** Where a map item navigation falls back to when the URL names none. */
    @JvmField
    val urlHandlerSetLazy = lazy { UrlHandlerSet(getConfig()::venueId, getConfig()::buildingId, getConfig()::locationId) }

    /**
     * Selector 0 of the search factory; its value is read only through the quadaRixRepository
     * getter, which casts it.
     */
    @JvmField
    val quadaRixLazy = lazy(SearchComponentFactory(this, 0))

    /**
     * Selector 1; createSearchViewModel casts its value to SearchUseCase.
     */
    @JvmField
    val searchComponentLazy = lazy(SearchComponentFactory(this, 1))

    /** The map's centre, kept up to date from the camera (as SearchDependencyFactory kind 1 makes it). */
    @JvmField
    val mapLocationLazy = lazy {
        // Forcing this lazy also starts a collection of a flow over mapComponents.viewState into
        // the new holder; launchIn's Job is discarded, so only the scope's end stops it.
        CenterHolder().also { CenterLambda(mapComponents.viewState, 0).onEach(WrappedFlowCollector(it, null)).launchIn(scope) }
    }

    /**
     * Cast to LocationSearcher wherever it is read, both in the resolver below and in
     * createSearchViewModel.
     */
    @JvmField
    val searchLazy = lazy(SearchFactory(this, 1))

    /**
     * Despite the name, its value is cast to SearchCriteriaCreator, whose createCriteria feeds the
     * search view model.
     */
    @JvmField
    val searchCriteriaRepo = lazy(SearchFactory(this, 0))

    /**
     * Forcing this forces searchLazy and, through the getter, quadaRixLazy as well.
     */
    @JvmField
    val searchLocationResolverLazy = lazy { SearchLocationResolver(searchLazy.value as LocationSearcher, quadaRixRepository) }

    @JvmField
    val venueIdProviderLazy = lazy(UrlHandlerFactory(this, 1))

    /**
     * Selector 0 of the URL handler factory; getSpecialUrlHandler casts it.
     */
    val specialUrlHandlerLazy = lazy(UrlHandlerFactory(this, 0))

    /**
     * Forced at the latest by attachBottomSheet, which sets its bottomSheetStateHolder.
     */
    val mapUiStateLazy = lazy(MapUiStateFactory(this, 1))

    /**
     * Selector 0 of the UI state factory, read through the itemDetailLinkFactory getter.
     */
    val itemDetailLinkFactoryLazy = lazy(MapUiStateFactory(this, 0))

    /** Where a booking link of the item detail opens: the app's content pipeline. */
    @JvmField
    val urlHandler = lazy { EntryPointDependenciesHolder.getDependencies(application).urlDispatcher() }

    /**
     * Shares the feature's scope with everything else here.
     */
    val mapUiStateStackLazy = lazy { MapUiStateStack(scope) }

    /**
     * Forcing it builds the repository, the location resolver (and with it the searcher) and the
     * URL route table.
     */
    val mapDataLazy = lazy { MapDataConverter(quadaRixRepository, searchLocationResolverLazy.value, urlHandlerLazy.value) }

    val routePlanningCoordinatorLazy = lazy(RoutingDependencyFactory(this, 0))

    /**
     * One provider over the application's resources, shared by the maneuver formatter, each search
     * result item and the sheet dependencies.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProvider(appContext.resources) }

    val maneuverFormatter: ManeuverFormatter by lazy { ManeuverFormatter(resourceProvider) }

    /**
     * One handler shared by the location updater and every item detail controller.
     */
    val mapSelectionHandlerLazy = lazy {
        // Each argument is a callable bound to the mapComponents instance; the strings name the
        // member it calls: clearSelectedLocation, or the suspending getModoMap and getMapControl.
        MapSelectionHandler(
            scope,
            ClearSelectedLocationReference(0, mapComponents, MapComponents::class.java, "clearSelectedLocation", "clearSelectedLocation()V", 0),
            ModoMapReference(1, mapComponents, MapComponents::class.java, "getModoMap", "getModoMap(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
            MapControlReference(1, mapComponents, MapComponents::class.java, "getMapControl", "getMapControl(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        )
    }

    /**
     * Forcing it builds the location provider and forces mapSelectionHandlerLazy.
     */
    val locationUpdaterLazy = lazy {
        LocationUpdater(
            BestServiceLocationProvider(
                appContext,
                application.activityLifecycleMonitor,
                EntryPointDependenciesHolder.getDependencies(application).activityResults().results,
            ),
            mapSelectionHandlerLazy.value,
        )
    }

    /**
     * Built with the dependencies; loading QuadaRix starts right away, the repository is handed
     * over as a reference, so quadaRixLazy stays unforced until the controller calls it.
     */
    @JvmField
    val mapComponents: MapComponents =
        MapComponents(appContext, getConfig().quadaRixKey, { urlHandlerLazy.value.stateGetter.get() }, ::quadaRixRepository)

    /**
     * currentMapControl is null until a map control has been created; the ?. call then does
     * nothing.
     */
    init {
        // The map control ends with the map's activity.
        application.registerActivityLifecycleCallbacks(DestroyCallbacks { mapComponents.currentMapControl?.onDestroy() })
    }

    /**
     * Each read goes through quadaRixLazy, so the factory runs once; the mapComponents initializer
     * receives ::quadaRixRepository as a reference and does not force it.
     */
    val quadaRixRepository: QuadaRixRepository
        get() = quadaRixLazy.value as QuadaRixRepository

    val routePlanningCoordinator: RoutePlanningCoordinator
        get() = routePlanningCoordinatorLazy.value as RoutePlanningCoordinator

    val itemDetailLinkFactory: ItemDetailDependencies
        get() = itemDetailLinkFactoryLazy.value as ItemDetailDependencies

    override fun getConfig(): MapsPeopleConfig = configLazy.value

    override fun getMapController(): MapComponents = mapComponents

    /**
     * The file name is the package name plus "_preferences", so a package a.b reads
     * a.b_preferences, private to the app.
     */
    override fun getSharedPreferences(): SharedPreferences =
        appContext.getSharedPreferences(appContext.packageName + "_preferences", Context.MODE_PRIVATE)

    override fun getLocationUpdater(): LocationUpdater = locationUpdaterLazy.value

    override fun getScope(): CoroutineScope = scope

    /**
     * Each call returns the same lazily built instance.
     */
    override fun getSpecialUrlHandler(): SpecialUrlHandler = specialUrlHandlerLazy.value as SpecialUrlHandler

    override fun getMapDataConverter(): MapDataConverter = mapDataLazy.value

    override fun getMapUiState(): MapUiStateController = mapUiStateLazy.value as MapUiStateController

    override fun getMapUiStateStack(): MapUiStateStack = mapUiStateStackLazy.value

    /**
     * The screen's view model: the toolbar's title is set by the activity once it is bound.
     */
    override fun createSearchSession(
        searchStrings: Function0<SearchStrings>,
        breadcrumbStrings: Function0<BreadcrumbStrings>,
    ): FullscreenPluginViewModel2 =
        FullscreenPluginViewModel2(
            MutableLiveData(ToolbarViewModel(MutableStateFlow(null), MutableStateFlow(null))),
            MutableLiveData(null),
            MutableStateFlow(null),
        )

    /**
     * It can be called again; each call replaces the stored view, the behavior and the
     * controller's state holder.
     */
    override fun attachBottomSheet(viewGroup: ViewGroup, bottomSheetBehavior: BottomSheetBehavior<*>) {
        this.bottomSheetViewContainer = viewGroup
        this.bottomSheetBehavior = bottomSheetBehavior
        // This forces mapUiStateLazy, and the holder wraps the behavior that was just stored.
        getMapUiState().bottomSheetStateHolder = BottomSheetStateHolder(bottomSheetBehavior)
    }

    /** Creates the MapControl over the map that the provider supplies. */
    override fun setMapConfigProvider(configProvider: MapConfigProvider) {
        // Returns at once; the creation runs in the shared scope and its Job is not kept.
        scope.launch { MapControlCreateCoroutine(configProvider, mapComponents, scope).run() }
    }

    /**
     * Each call builds a new view model, but the searcher, use case and converter it gets are the
     * shared lazy instances.
     */
    override fun createSearchViewModel(onSelectLocation: Function1<MPLocation, Unit>): SearchResultsViewModel {
        val searchCriteriaFactory = searchCriteriaRepo.value as SearchCriteriaCreator
        return SearchResultsViewModel(
            scope,
            searchLazy.value as LocationSearcher,
            searchComponentLazy.value as SearchUseCase,
            getMapDataConverter(),
            searchCriteriaFactory::createCriteria,
            ::createLocationSearchResultViewModel,
            onSelectLocation,
        )
    }

    /**
     * Passed as a function reference so the view model can build one item per location, all
     * sharing the same resourceProvider.
     */
    private fun createLocationSearchResultViewModel(
        location: MapItem.Location,
        onClick: () -> Unit,
    ): LocationSearchResultViewModel {
        return LocationSearchResultViewModel(location, resourceProvider, onClick)
    }

    /**
     * The item detail state for a selection; the stack shows it on top of the map. Suspends while
     * the selection is resolved to its map item, which the detail sheet shows.
     */
    internal suspend fun createSelectedItemMapUiState(
        config: MapItemSelectionConfig,
        isPrimary: Boolean,
        onAction: Function1<*, *>,
        onCollapse: Function0<*>,
    ): BottomSheetItemDetailController {
        // resolveItem is an extension from MapDataConverter's companion; the call suspends here
        // until the item is resolved.
        val mapItem = getMapDataConverter().resolveItem(config)
        // CallbackAction gets onAction together with the resolved item.
        val itemDetail = ItemDetailFactory(this, mapItem, isPrimary, CallbackAction(1, onAction, mapItem), onCollapse)
        // An item not found is selected by no selector: no sheet shows it either.
        val shown = if (mapItem !== MapItem.EmptyItem.EMPTY) config else config.run {
            // Compared by identity with the EMPTY singleton; on a match, the copy keeps every
            // field of the config and passes false as its last argument.
            MapItemSelectionConfig(venueId, buildingId, locationId, location, customPropertyName, customPropertyValue, initialZoomLevel, false)
        }
        // Each call gets a new ItemSelector (selector 0) and a new BottomSheetStateHolder
        // (selector 1). GlobalContext.get().get() fetches from Koin's global container an instance
        // of the type that parameter expects. Reading bottomSheetViewContainer before
        // attachBottomSheet throws.
        return BottomSheetItemDetailController(
            scope,
            ItemSelectionDependencyFactory(this, 0).invoke() as ItemSelector,
            mapSelectionHandlerLazy.value,
            shown,
            MapSheetDependencies(resourceProvider, bottomSheetViewContainer, bottomSheetBehavior, itemDetail, GlobalContext.get().get()),
            bottomSheetBehavior,
            RoutingDependencyFactory(this, 1).invoke() as BottomSheetStateHolder,
        )
    }

    /**
     * Reads no bottom sheet field, so it works before attachBottomSheet; the state gets a
     * suspending reference to getCurrentActivity.
     */
    internal fun createSearchMapUiState(): SearchMapLaunchState = SearchMapLaunchState(::getCurrentActivity)

    internal fun createRoutePlanningMapUiState(destination: MapItem): RoutePlanningLaunchState =
        RoutePlanningLaunchState(destination, ::getCurrentActivity)

    /**
     * Builds a new RoutePlanner per route and, like the item detail state, reads both bottom sheet
     * fields; onClose reaches the sheet through RouteCreationFunction.
     */
    internal fun createRouteMapUiState(routeRequest: RoutePlanner.RouteRequest, onClose: () -> Unit): RouteDirectionsState =
        RouteDirectionsState(
            scope,
            RoutePlanner(appContext),
            routeRequest,
            MapSuspendFunction(mapComponents),
            RouteBottomSheetHolder(resourceProvider, bottomSheetViewContainer, bottomSheetBehavior, RouteCreationFunction(this, onClose), GlobalContext.get().get()),
            RoutingDependencyFactory(this, 1).invoke() as BottomSheetStateHolder,
        )

    /**
     * Reads the activity through TordelorApplication.getInstance(), not through the application
     * passed to the constructor.
     */
    override suspend fun getCurrentActivity(): Activity =
        TordelorApplication.getInstance().activityLifecycleMonitor.getActivity()

    /** Bound reference to [createSelectedItemMapUiState] (suspending: the continuation is its fifth argument). */
    class MapStateBuilderFunction(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) {
        // Only the receiver is used, cast to AppDependencies; arity, owner, name, signature and
        // flags are only stored.
        suspend operator fun invoke(config: MapItemSelectionConfig, isPrimary: Boolean, onAction: Function1<*, *>, onCollapse: Function0<*>): Any =
            (receiver as AppDependencies).createSelectedItemMapUiState(config, isPrimary, onAction, onCollapse)
    }

    /** Bound reference to [createSearchMapUiState]. */
    class UiStateFactory(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) : () -> Any {
        /**
         * As with MapStateBuilderFunction, a receiver of any other type makes the cast throw
         * ClassCastException.
         */
        override fun invoke(): Any = (receiver as AppDependencies).createSearchMapUiState()
    }

    /** Bound reference to [createRoutePlanningMapUiState]. */
    class MapItemUiStateFactory(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) : (MapItem) -> Any {
        /**
         * The destination is passed through unchanged.
         */
        override fun invoke(destination: MapItem): Any = (receiver as AppDependencies).createRoutePlanningMapUiState(destination)
    }

    /** Bound reference to [createRouteMapUiState]. */
    class RoutingStateFactory(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) : (RoutePlanner.RouteRequest, () -> Unit) -> Any {
        /**
         * Both arguments are forwarded as given.
         */
        override fun invoke(routeRequest: RoutePlanner.RouteRequest, onClose: () -> Unit): Any =
            (receiver as AppDependencies).createRouteMapUiState(routeRequest, onClose)
    }

    /** Waits until the map components are ready before each repository read. */
    class MapDetailsAdapter(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) : suspend () -> Unit {
        /**
         * Suspends until the map components report they are ready; the receiver must be a
         * MapComponents.
         */
        override suspend fun invoke() = (receiver as MapComponents).suspendUntilMapComponentsReady()
    }

    /** Waits until the map components are ready before each search. */
    class MapRouteAdapter(
        val arity: Int, val receiver: Any?, val owner: Class<*>, val name: String, val signature: String, val flags: Int,
    ) : suspend () -> Unit {
        /**
         * Does the same call as MapDetailsAdapter.
         */
        override suspend fun invoke() = (receiver as MapComponents).suspendUntilMapComponentsReady()
    }

    /** The main menu of the app config, for the searcher's categories. */
    class MapRepositoryInitializer(
        val owner: AppDependencies, completion: Continuation<*>?,
    ) : suspend () -> List<MPMenuInfo> {
        /**
         * The completion passed to the constructor is not used; the menu list is cast without
         * checking its element type.
         */
        @Suppress("UNCHECKED_CAST")
        override suspend fun invoke(): List<MPMenuInfo> = owner.quadaRixRepository.getMainMenuInfo() as List<MPMenuInfo>
    }
}
