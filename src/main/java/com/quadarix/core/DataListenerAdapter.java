/*
 * Lets one target act as a floor-selection listener, a live-data result listener or a
 * building-collection result callback; each method casts the target to the type its forwarding
 * call expects and passes the event on.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.livedata.ActiveLiveDataModel;
import com.quadarix.livedata.OnActiveLiveDataResultListener;

public final class DataListenerAdapter implements ResultCallback, FloorSelectedListener, OnActiveLiveDataResultListener {
    /**
     * One object for all three roles; only the cast of the method actually called has to succeed.
     */
    public final Object target;

    public DataListenerAdapter(Object target) {
        this.target = target;
    }

    @Override // com.quadarix.core.FloorSelectedListener
    public void onFloorSelected(MPFloor floor) {
        MapEventHandler.forwardFloorSelected((MapEventHandler) this.target, floor);
    }

    @Override // com.quadarix.livedata.OnActiveLiveDataResultListener
    public void onDataReceived(ActiveLiveDataModel model) {
        NetworkAvailabilityCallback.onActiveLiveDataReceived((NetworkAvailabilityCallback) this.target, model);
    }

    @Override // com.quadarix.core.ResultCallback
    public void onResult(Object result, MIError error) {
        QuadaRixLoader.notifyBuildings2((OnResultReadyListener) this.target, (MPBuildingCollection) result, error);
    }
}
