package com.quadarix.core;

import java.util.ArrayList;
import java.util.List;

/*
    Forwards the callbacks to static functions of the target's class
 */
public final class MapCallbackAdapter implements MapUpdater.MapUpdateListener, OnWillUpdateLocationsOnMap {

    public final Object target;

    public MapCallbackAdapter(Object c) {
        this.target = c;
    }

    @Override
    public void onResult(Object result) {
        ClusterEngine.handleResult((ArrayList) this.target, (LocationsQuery.LocationsResult) result);
    }

    @Override
    public void willUpdateLocationsOnMap(List locations) {
        LiveLocationSubscriber.onWillUpdateLocations((LiveLocationSubscriber) this.target, locations);
    }
}
