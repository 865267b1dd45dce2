/*
 * Lets one object serve as both listener types, casting the stored target to what each callback
 * needs before handing it to a static handler.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
    Forwards the callbacks to static functions of the target's class
 */
public final class MapCallbackAdapter implements MapUpdater.MapUpdateListener, OnWillUpdateLocationsOnMap {

    /**
     * Must be an ArrayList for onResult and a LiveLocationSubscriber for willUpdateLocationsOnMap;
     * a wrong type fails with ClassCastException only when that callback fires.
     */
    public final Object target;

    public MapCallbackAdapter(Object c) {
        this.target = c;
    }

    @Override
    public void onResult(Object result) {
        ClusterEngine.onSearchResult((ArrayList) this.target, (Map.Entry) result);
    }

    @Override
    public void willUpdateLocationsOnMap(List locations) {
        LiveLocationSubscriber.onLocationsUpdated((LiveLocationSubscriber) this.target, locations);
    }
}
