package com.welbemex.mapspeople.map.routing;

import app.viewbinding.RouteRequestCallback;

import L5.Y_2;
import L5.m0_2;
import L5.n0_2;

import androidx.lifecycle.ViewModel;

import com.quadarix.core.MPLocation;
import com.welbemex.mapspeople.search.SearchViewModel2;

import kotlin.Lazy;

import support.util.SupportUtils;

public final class RoutePlanningViewModel extends ViewModel {
    public final Lazy routeResult$delegate;
    public final RouteRequestCallback routeCallback;
    public final Y_2 fromLocationFlow;
    public final m0_2 isAvoidStairs;
    public final m0_2 fromName;
    public boolean isToMode;
    public final m0_2 isRouting;
    public final m0_2 toName;


    public boolean isFromMode = true;
    public final m0_2 fromLocation;
    public final m0_2 toLocation;
    public final Y_2 toLocationFlow;


    public RoutePlanningViewModel(MPLocation toLocation, DependencyReceiverFunction locationLoader, boolean isAvoidStairs, RouteRequestCallback routeCallback) {
        this.routeCallback = routeCallback;


        this.fromLocation = n0_2.a(null);
        this.fromLocationFlow = u2.a_2.e(this.fromLocation);

        this.toLocation = n0_2.a(toLocation);
        this.toLocationFlow = u2.a_2.e(this.toLocation);

        this.fromName = n0_2.a(null);
        // The destination name is derived from the starting destination; the origin starts empty
        // with no name.
        this.toName = n0_2.a(nameOf(this.toLocation));

        this.isAvoidStairs = n0_2.a(isAvoidStairs);

        this.isRouting = n0_2.a(Boolean.FALSE);
        // The search view model is created on first use, not in the constructor.
        this.routeResult$delegate = SupportUtils.lazyUnsafe(new RoutingTask(0, locationLoader, this));
        // Sets isRouting and both names from the initial locations, so the state is consistent
        // before any observer runs.
        updateNames();
    }



    /**
     * Returns null when there is no location, no name or a blank name, so blank names never reach
     * the name flows.
     */
    public static String nameOf(m0_2 locationFlow) {
        MPLocation location = (MPLocation) locationFlow.getValue();
        if (location == null) {
            return null;
        }
        String name = location.getName();
        if (name == null) {
            return null;
        }
        return (String) SupportUtils.nullIfBlank(name);
    }

    public final SearchViewModel2 getRouteResult() {
        return (SearchViewModel2) routeResult$delegate.getValue();
    }

    public final void updateNames() {
        Object value;
        // Routing is possible only once both ends are set.
        do {
            value = isRouting.getValue();
        } while (!isRouting.c(value, fromLocation.getValue() != null && toLocation.getValue() != null));

        fromName.setValue(nameOf(fromLocation));
        toName.setValue(nameOf(toLocation));
    }
}
