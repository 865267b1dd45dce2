/*
 * Keeps the route planning state as StateFlows: start and end locations, their display names, an
 * avoid-stairs flag and whether routing is possible. fromLocation starts empty and toLocation
 * starts with the constructor's location; updateNames derives isRouting and both names from these
 * two flows and runs once at the end of the constructor. The search model is built lazily through
 * a RoutingTask of kind 0 on the first getSearchModel call. onSelectLocation and
 * SwapLocationsAction both lock this object while writing the locations.
 */
package com.welbemex.mapspeople.map.routing;

import app.viewbinding.RouteRequestCallback;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.ViewModel;

import com.quadarix.core.MPLocation;
import com.welbemex.mapspeople.search.SearchResultsViewModel;

import kotlin.Lazy;

import util.LazyUnsafeKt;
import util.NullIfBlankKt;

public final class RoutePlanningViewModel extends ViewModel {
    public final Lazy searchModel$delegate;
    public final RouteRequestCallback routeCallback;
    public final StateFlow<MPLocation> fromLocationFlow;
    public final MutableStateFlow<Boolean> isAvoidStairs;
    public final MutableStateFlow<String> fromName;
    public boolean isToMode;
    public final MutableStateFlow<Boolean> isRouting;
    public final MutableStateFlow<String> toName;


    /**
     * isFromMode starts true and isToMode false, so picks fill the start until these flags change;
     * if both were true the start would win.
     */
    public boolean isFromMode = true;
    public final MutableStateFlow<MPLocation> fromLocation;
    public final MutableStateFlow<MPLocation> toLocation;
    public final StateFlow<MPLocation> toLocationFlow;


    public RoutePlanningViewModel(MPLocation toLocation, DependencyReceiverFunction locationLoader, boolean isAvoidStairs, RouteRequestCallback routeCallback) {
        this.routeCallback = routeCallback;


        this.fromLocation = StateFlowKt.MutableStateFlow(null);
        this.fromLocationFlow = FlowKt.asStateFlow(this.fromLocation);

        this.toLocation = StateFlowKt.MutableStateFlow(toLocation);
        this.toLocationFlow = FlowKt.asStateFlow(this.toLocation);

        this.fromName = StateFlowKt.MutableStateFlow(null);
        // nameOf reads toLocation, so that flow must be assigned before this line or the call
        // would throw.
        this.toName = StateFlowKt.MutableStateFlow(nameOf(this.toLocation));

        this.isAvoidStairs = StateFlowKt.MutableStateFlow(isAvoidStairs);

        this.isRouting = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // On first use, RoutingTask kind 0 hands locationLoader a RoutingLocationReference
        // wrapping this view model and returns the resulting search model.
        this.searchModel$delegate = LazyUnsafeKt.lazyUnsafe(new RoutingTask(0, locationLoader, this));
        // Runs last so isRouting and the names match the initial locations; with only the end set,
        // isRouting stays false.
        updateNames();
    }



    /**
     * Returns null when there is no location, no name, or a blank name; e.g. a name of two spaces
     * gives null, while a real name is returned as nullIfBlank yields it.
     */
    public static String nameOf(MutableStateFlow<MPLocation> locationFlow) {
        MPLocation location = locationFlow.getValue();
        if (location == null) {
            return null;
        }
        String name = location.getName();
        if (name == null) {
            return null;
        }
        return NullIfBlankKt.nullIfBlank(name);
    }

    public final SearchResultsViewModel getSearchModel() {
        return (SearchResultsViewModel) searchModel$delegate.getValue();
    }

    /** A picked search result fills the end whose field is in use. */
    public final synchronized void onSelectLocation(MPLocation location) {
        if (isFromMode) {
            fromLocation.setValue(location);
        } else if (isToMode) {
            toLocation.setValue(location);
        }
    }

    public final void updateNames() {
        Boolean value;
        // Routing is possible only once both ends are set.
        do {
            // The compare-and-set loop retries if isRouting changed between this read and the
            // write.
            value = isRouting.getValue();
        } while (!isRouting.compareAndSet(value, fromLocation.getValue() != null && toLocation.getValue() != null));

        // Names are written after isRouting, from the locations as they stand at this point.
        fromName.setValue(nameOf(fromLocation));
        toName.setValue(nameOf(toLocation));
    }
}
