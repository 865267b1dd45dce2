/*
 * Hosts the map screen and connects a search session, a bottom sheet and one of two map engines
 * through a shared dependency provider. onCreate registers a binder factory for each of nine
 * view-model classes in an injected registry, builds the search session and binds it with the
 * factory registered for its runtime class, then inflates the map screen. It then installs a
 * Google Maps or Mapbox config provider, chosen by configuration. onDestroy removes those same
 * nine keys again. Both onCreate and onNewIntent pass the intent to handleIntentUrl, which merges
 * URL parameters into stored navigator params and asks the map UI state to show the selected item.
 * Back presses go to the top of a map UI state stack first.
 */
package com.welbemex.mapspeople.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.maps.MapView
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpMapScreenBinding
import com.welbemex.mapspeople.dependencies.DependencyHolder
import com.welbemex.mapspeople.dependencies.DependencyProvider
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.InitializingMapViewBinder
import com.welbemex.mapspeople.map.MapInitializingViewModel
import com.welbemex.mapspeople.map.google.GoogleMapController
import com.welbemex.mapspeople.map.itemdetail.AddressLineBinder
import com.welbemex.mapspeople.map.itemdetail.AddressLineViewModel
import com.welbemex.mapspeople.map.itemdetail.ItemDetailBinder
import com.welbemex.mapspeople.map.itemdetail.ButtonViewModel
import com.welbemex.mapspeople.map.itemdetail.CategoriesBinder
import com.welbemex.mapspeople.map.itemdetail.CategoriesViewModel
import com.welbemex.mapspeople.map.itemdetail.SubtitleBinder
import com.welbemex.mapspeople.map.itemdetail.ItemListViewModel
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailBinder
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailViewModel
import com.welbemex.mapspeople.map.mapbox.MapboxFragment
import com.welbemex.mapspeople.map.mapbox.MapboxMapConfigProvider
import com.welbemex.mapspeople.map.routing.ManeuverBinder
import com.welbemex.mapspeople.map.routing.ManeuverViewModel
import com.welbemex.mapspeople.map.routing.RouteDirectionsViewBinder
import com.welbemex.mapspeople.map.routing.RouteLegDirectionsViewBinder
import com.welbemex.mapspeople.map.routing.RouteStopsViewModel
import com.welbemex.mapspeople.map.routing.RouteDirectionsViewModel
import databinding.ActivityFullScreenPlugin2Binding
import renvitro.RenviTroParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import tordelor.R as TordelorR
import welbemex.tordelor.application.TordelorApplication

/**
 * Activity hosting the Maps People map.
 *
 * Picks the appropriate map abstraction (Google Maps vs Mapbox) based on configuration and
 * installs the map view into the map container.
 */
class MapsPeopleActivity : AppCompatActivity() {
    /**
     * Resolved on first access from the process-wide DependencyHolder.
     */
    val dependencies: DependencyProvider by
        lazy { DependencyHolder.INSTANCE.getDependencies(application as TordelorApplication) }
    /**
     * Shared map from view-model class to binder factory, supplied by Koin injection; this
     * activity adds nine entries in onCreate and removes the same keys in onDestroy.
     */
    val registry: BinderFactory by inject()

    /**
     * Assigned in onCreate before attachBottomSheet reads it; reading it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>

    // ----- Internal helpers -----

    private fun handleIntentUrl(intent: Intent) {
        // Only intents carrying "originalRenviTro" drive navigation; a missing or null extra leaves
        // the map as it is.
        if (intent.hasExtra("originalRenviTro")) {
            intent.getStringExtra("originalRenviTro")?.let { originalRenviTro ->
                // Try to parse the extra as a RenviTro
                var renviTro = RenviTroParser.parse(originalRenviTro)

                // An extra that does not parse stops all handling; because let is inline, this
                // return leaves handleIntentUrl itself.
                if (renviTro == null) {
                    return
                }

                // Update special params with external URL params
                val urlHandler = dependencies.getSpecialUrlHandler()
                val specialParamsRepository = urlHandler.specialParamsRepository
                // navigator is used as a mutable map, so the puts below write into the
                // repository's own params.
                val params = specialParamsRepository.navigator
                // A native plugin URL carries the actual URL in a parameter
                val pluginUrl =
                    if (renviTro.query?.contains("_renvitro_nativeplugin") == true) {
                        // If the nested value parses, its params are used; if it does not, the
                        // outer URL is kept. The query check is a substring match on the raw
                        // query.
                        RenviTroParser.parse(renviTro.getParam("_renvitro_nativeplugin")) ?: renviTro
                    } else {
                        renviTro
                    }

                // Navigation destination params (BUILDING_ID, LOCATION_ID, CUSTOM_PROPERTY_VALUE)
                // should NOT be persisted
                val destinationParams =
                    setOf(
                        "building_id",
                        "location_id",
                        "custom_property_value",
                    )

                // Starts from all params, drops keys that internalParams reports, then drops the
                // three destination keys; e.g. venue_id=1, location_id=5, date=x with no internal
                // keys leaves venue_id and date.
                val searchAndBookingParams =
                    (pluginUrl.params() - pluginUrl.internalParams().keys)
                        // Persist all parameters except navigation destination params
                        .filterKeys { it !in destinationParams }
                // Each value is re-read through getParam, and names whose getParam gives null are
                // skipped; keys already in params are overwritten.
                params +=
                    searchAndBookingParams.mapNotNull { (param, _) ->
                        pluginUrl.getParam(param)?.let { param to it }
                    }
                // The stored venue id only fills a gap: it is written when no venue_id exists
                // after the merge, so a venue_id from the URL wins.
                val venueIdFromUrl = specialParamsRepository.dataGetter.get()
                if (
                    venueIdFromUrl != null &&
                    params.containsKey("venue_id").not()
                ) {
                    params["venue_id"] = venueIdFromUrl
                }
                val navigationConfig = urlHandler.mapItemSelectionRenviTroParser

                // Resolves the nested plugin URL the same way, so the selection fields below are
                // read from the inner URL when one parses.
                renviTro =
                    if (renviTro.query?.contains("_renvitro_nativeplugin") == true) {
                        RenviTroParser.parse(renviTro.getParam("_renvitro_nativeplugin")) ?: renviTro
                    } else {
                        renviTro
                    }

                val nativePluginParams = setOf(
                    "venue_id", "building_id", "location_id", "custom_property_name", "custom_property_value"
                )
                // If any of these five keys is present, all five fields come from the URL, and
                // absent ones are null. Otherwise venue, building and location come from the
                // stored parser config, and the custom property pair is null. E.g. a URL with only
                // location_id=7 gives venueId null, buildingId null, locationId 7.
                val hasNativePluginParams = renviTro.params().keys.any { it in nativePluginParams }
                val venueId = if (hasNativePluginParams) renviTro.getParam("venue_id") else navigationConfig.venueId.get()
                val buildingId = if (hasNativePluginParams) renviTro.getParam("building_id") else navigationConfig.buildingId.get()
                val locationId = if (hasNativePluginParams) renviTro.getParam("location_id") else navigationConfig.locationId.get()
                val customPropertyType = if (hasNativePluginParams) renviTro.getParam("custom_property_name") else null
                val customPropertyValue = if (hasNativePluginParams) renviTro.getParam("custom_property_value") else null

                // A missing or non-numeric zoom_level gives null; "17.5" gives 17.5f.
                val initialZoomLevel = renviTro.getParam("zoom_level")?.toFloatOrNull()

                var mapItemSelectionConfig =
                    MapItemSelectionConfig(
                        venueId = venueId,
                        buildingId = buildingId,
                        locationId = locationId,
                        customPropertyName = customPropertyType,
                        customPropertyValue = customPropertyValue,
                        initialZoomLevel = initialZoomLevel
                    )
                // Valid when there is a non-blank building id or location id, or both a non-blank
                // custom property name and value; name "room" with a null value alone is not
                // valid.
                val isValidMapItemSelectionConfig =
                    mapItemSelectionConfig.buildingId?.isNotBlank() == true ||
                            mapItemSelectionConfig.locationId?.isNotBlank() == true ||
                            (mapItemSelectionConfig.customPropertyName?.isNotBlank() == true &&
                                mapItemSelectionConfig.customPropertyValue.let {
                                    it != null && it.isNotBlank()
                                })
                if (!isValidMapItemSelectionConfig) {
                    // An invalid selection is still passed on. It is rebuilt positionally with the
                    // same fields, including location, and false as the eighth argument.
                    mapItemSelectionConfig =
                        MapItemSelectionConfig(
                            mapItemSelectionConfig.venueId,
                            mapItemSelectionConfig.buildingId,
                            mapItemSelectionConfig.locationId,
                            mapItemSelectionConfig.location,
                            mapItemSelectionConfig.customPropertyName,
                            mapItemSelectionConfig.customPropertyValue,
                            mapItemSelectionConfig.initialZoomLevel,
                            false
                        )
                }
                // Runs for both valid and invalid configs; setGotoConfig is passed as a function
                // reference for the UI state changer to call.
                urlHandler.mapUiStateChanger.showMapItem(
                    mapItemSelectionConfig,
                    urlHandler::setGotoConfig
                )
            }
        }
    }


    // ----- Lifecycle overrides -----

    override fun onBackPressed() {
        // The stack is read through mapUiStatesView, whose last element is the topmost state.
        val uiStateStack = dependencies.getMapUiState().mapUiStates
        val backStack = uiStateStack.mapUiStatesView
        val resolved =
            when {
                // With no states, resolved is false and the default back handling runs.
                backStack.isEmpty() -> { false }
                // With one state, back is consumed only when that state handles it; otherwise the
                // activity handles it.
                backStack.size == 1 ->
                    backStack.last().handleBackPress()
                else -> {
                    // Handle most recent MapUiState
                    if (backStack.last().handleBackPress()) {
                        true
                    } else {
                        // Pops a state that did not handle it; back is consumed whichever branch runs.
                        uiStateStack.popState()
                        true
                    }
                }
            }
        // Only an empty stack, or a single state that declines, reaches the default back handling.
        if (!resolved) {
            super.onBackPressed()
        }
    }

    /** Inflates the map container, initializes the shared dependency graph, and wires up the search UI. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each entry stores a lambda, so every lookup creates a fresh binder. These must be in
        // place before the lookup below, which finds the session view model's binder by class.
        registry.binders[MapInitializingViewModel::class.java] = { InitializingMapViewBinder() }
        registry.binders[MapItemDetailViewModel::class.java] = { MapItemDetailBinder() }
        registry.binders[ItemListViewModel::class.java] = { SubtitleBinder() }
        registry.binders[ButtonViewModel::class.java] = { ItemDetailBinder(0) }
        registry.binders[AddressLineViewModel::class.java] = { AddressLineBinder() }
        registry.binders[CategoriesViewModel::class.java] = { CategoriesBinder() }
        registry.binders[ManeuverViewModel::class.java] = { ManeuverBinder() }
        registry.binders[RouteDirectionsViewModel::class.java] = { RouteDirectionsViewBinder() }
        registry.binders[RouteStopsViewModel::class.java] = { RouteLegDirectionsViewBinder() }
        // Only a fresh start clears the holder; when state is being restored, the bundle is
        // non-null and the holder is kept. The clear comes before the first read of dependencies
        // below, so the lazy lookup runs after it.
        if (savedInstanceState == null) {
            DependencyHolder.clear()
        }
        // The strings are passed as lambdas, so getString runs only when the session calls them.
        val vmMapsPeople =
            dependencies.createSearchSession(
                {
                    SearchStrings(
                        searchTypeNotAvailable =
                        getString(
                            R.string
                                .mp_map_items_search_type_not_available
                        ),
                        mismatchSearchTypeMapItems = emptyList(),
                        tabDefault = getString(R.string.mp_tab_default),
                        tabRecent = getString(R.string.mp_tab_recent),
                        searchPlaceholder = getString(R.string.mp_search_placeholder),
                    )
                },
                {
                    BreadcrumbStrings(
                        closeSearchButtonContentDescription =
                        getString(
                            R.string
                                .mp_close_search_button_content_description
                        ),
                        backToSearchButtonContentDescription =
                        getString(
                            R.string
                                .mp_back_to_search_button_content_description
                        ),
                    )
                },
            )
        val coreManagerViews = ActivityFullScreenPlugin2Binding.inflate(layoutInflater)
        // The full-screen layout becomes the content view; later findViewById calls search inside
        // it, including content_frame.
        setContentView(coreManagerViews.root)

        val viewModelClass = vmMapsPeople.javaClass
        // The binder is chosen by the session view model's runtime class; a class with no registry
        // entry stops onCreate with an exception naming it.
        val binderFactory =
            registry.binders[viewModelClass]
                ?: throw Exception(
                    "Unhandled ViewModel type: $viewModelClass, actual ViewModel: $vmMapsPeople"
                )
        // Generic type arguments are erased at runtime, so this cast checks only that the factory
        // returned a ViewModelBinding.
        @Suppress("UNCHECKED_CAST")
        val binder = binderFactory() as ViewModelBinding<ActivityFullScreenPlugin2Binding, Any>
        binder.bind(
            lifecycleScope,
            coreManagerViews,
            vmMapsPeople,
        )
        // The default title is set only when a toolbar view model exists and its title is a
        // MutableStateFlow; otherwise the title is left as is.
        val toolbarViewModel = vmMapsPeople.toolbarViewModel.value
        (toolbarViewModel?.title as? MutableStateFlow<String?>)?.value = getString(R.string.default_toolbar_title)

        // Inflate map container layout
        val contentFrame = findViewById<ViewGroup>(TordelorR.id.content_frame)
        // attachToRoot true adds the map screen into content_frame at once.
        val binding: MpMapScreenBinding =
            MpMapScreenBinding.inflate(
                LayoutInflater.from(this),
                contentFrame,
                true
            )

        val bottomSheet = binding.bottomSheet
        // from() returns the behavior set on the view's layout params; it throws when the view is
        // not a CoordinatorLayout child with a BottomSheetBehavior.
        val b = BottomSheetBehavior.from(bottomSheet)
        b.isHideable = true

        val behavior = BottomSheetBehavior.from(bottomSheet)
        // With isFitToContents false, the sheet has a half-expanded state between collapsed and
        // expanded.
        behavior.isFitToContents = false

        val container = findViewById<ViewGroup>(R.id.bottom_sheet)
        val bottomSheetBehavior = BottomSheetBehavior.from(container)
        bottomSheetBehavior.isHideable = true
        // isHideable is set first so that the sheet can start in the hidden state.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        this.bottomSheetBehavior = bottomSheetBehavior

        val contentContainer =
            container.findViewById<ViewGroup>(R.id.bottom_sheet_content_container)
        // The provider gets the content container and the behavior; this.bottomSheetBehavior must
        // already be assigned, which the line above does.
        dependencies.attachBottomSheet(contentContainer, this.bottomSheetBehavior)

        findViewById<View>(R.id.search_button)
            .clicks()
            .collectIn(lifecycleScope) {
                // Each click shows search; collection runs in lifecycleScope, so it ends when the
                // activity is destroyed.
                dependencies.getMapUiState().showSearch()
            }

        findViewById<View>(R.id.location_button)
            .clicks()
            .collectIn(lifecycleScope) {
                // Fetching location suspends, so each click runs in its own coroutine; the camera
                // moves to the location fetched.
                lifecycleScope.launch {
                    // Each click launches its own coroutine, so a slow location fetch does not
                    // hold up collection of later clicks.
                    dependencies.getLocationUpdater().moveToCurrentLocation()
                }
            }

        // Initialize map abstraction
        if (!dependencies.getConfig().isUseMapbox) {
            // isUseMapbox false selects Google Maps: its layout goes into map_container, and the
            // fragment it declares is then found by id.
            LayoutInflater.from(this)
                .inflate(R.layout.mp_google_maps_map, findViewById<ViewGroup>(R.id.map_container))
            val googleMapFragment =
                supportFragmentManager.findFragmentById(R.id.googleMapsFragment)
                    as? SupportMapFragment
            // The safe cast and let mean that a missing or differently typed fragment leaves no
            // map config provider set.
            googleMapFragment?.let { fragment ->
                val googleMapController =
                    GoogleMapController(
                        dependencies.getConfig().styleId,
                        fragment,
                    )
                dependencies.setMapConfigProvider(googleMapController)
            }
        } else {
            LayoutInflater.from(this)
                .inflate(R.layout.mp_mapbox_map, findViewById<ViewGroup>(R.id.map_container))
            // These casts are hard: a missing fragment, a null view or a root view that is not a
            // MapView throws ClassCastException or NullPointerException.
            val mapboxMapView =
                (supportFragmentManager.findFragmentById(R.id.mapboxFragment) as MapboxFragment)
                    .view as MapView
            // mapboxKey!! throws when the config selects Mapbox but holds no key.
            val mapboxMapController =
                MapboxMapConfigProvider(
                    accessToken = dependencies.getConfig().mapboxKey!!,
                    mapView = mapboxMapView,
                )

            dependencies.setMapConfigProvider(mapboxMapController)
        }
        // Location updates start only if fine location is already granted; no permission request
        // is made here.
        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        ) {
            dependencies.getMapController().startLocationUpdates()
        }
        // The launching intent is handled last, after a map config provider has been set.
        handleIntentUrl(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes exactly the nine keys added in onCreate, including any factory that other code
        // stored under the same key.
        registry.binders.remove(MapInitializingViewModel::class.java)
        registry.binders.remove(MapItemDetailViewModel::class.java)
        registry.binders.remove(ItemListViewModel::class.java)
        registry.binders.remove(ButtonViewModel::class.java)
        registry.binders.remove(AddressLineViewModel::class.java)
        registry.binders.remove(CategoriesViewModel::class.java)
        registry.binders.remove(ManeuverViewModel::class.java)
        registry.binders.remove(RouteDirectionsViewModel::class.java)
        registry.binders.remove(RouteStopsViewModel::class.java)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent clears the holder before its URL is handled.
        DependencyHolder.clear()
        handleIntentUrl(intent)
    }
}
