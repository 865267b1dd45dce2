/*
 * Declares what the map module's screens can obtain from a shared container. The get methods
 * expose components such as the map controller, preferences, location updater, scope, URL handler,
 * data converter and UI state. createSearchSession and createSearchViewModel take functions from
 * the caller instead of finished values. setMapConfigProvider and attachBottomSheet pass objects
 * from the caller into the container and return nothing.
 */
package com.welbemex.mapspeople.dependencies;

import kotlinx.coroutines.CoroutineScope;

import com.quadarix.core.MPLocation;

import kotlin.Unit;

import plugin.fullscreen.FullscreenPluginViewModel2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welbemex.mapspeople.activity.BreadcrumbStrings;
import com.welbemex.mapspeople.activity.SearchStrings;
import com.welbemex.mapspeople.location.LocationUpdater;
import com.welbemex.mapspeople.map.MapComponents;
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider;
import com.welbemex.mapspeople.map.data.MapDataConverter;
import com.welbemex.mapspeople.map.ui.state.MapUiStateController;
import com.welbemex.mapspeople.map.ui.state.MapUiStateStack;
import com.welbemex.mapspeople.search.SearchResultsViewModel;
import com.welbemex.mapspeople.urlhandler.SpecialUrlHandler;

public interface DependencyProvider {
    /**
     * Both string sources are passed as functions, so their values can be read when needed rather
     * than at the time of the call.
     */
    FullscreenPluginViewModel2 createSearchSession(Function0<SearchStrings> searchStrings, Function0<BreadcrumbStrings> breadcrumbStrings);

    MapComponents getMapController();

    SharedPreferences getSharedPreferences();

    LocationUpdater getLocationUpdater();

    /** The map module's keys and ids from the manifest meta-data. */
    MapsPeopleConfig getConfig();

    CoroutineScope getScope();

    SpecialUrlHandler getSpecialUrlHandler();

    /**
     * The callback takes the chosen MPLocation and returns Unit.
     */
    SearchResultsViewModel createSearchViewModel(Function1<MPLocation, Unit> onSelectLocation);

    MapDataConverter getMapDataConverter();

    MapUiStateController getMapUiState();

    MapUiStateStack getMapUiStateStack();

    void setMapConfigProvider(MapConfigProvider configProvider);

    void attachBottomSheet(ViewGroup viewGroup, BottomSheetBehavior<?> bottomSheetBehavior);
}
