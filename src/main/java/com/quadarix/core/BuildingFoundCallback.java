/*
 * Serves two callback interfaces from one stored target, and each callback casts that target to a
 * different type.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class BuildingFoundCallback implements ResultReadyCallback, OnBuildingFoundAtCameraTargetListener {

    /**
     * Must be an OnResultReadyListener when results arrive and a SelectionManager when a building
     * is found; otherwise the cast throws ClassCastException.
     */
    public final Object target;

    public BuildingFoundCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onResultReady2(Object data, MIError mpError) {
        QuadaRixLoader.notifyGraphs((OnResultReadyListener) target, (DerivedGeometryCollection) data, mpError);
    }

    @Override
    public void onBuildingFoundAtCameraTargetListener(MPBuilding mpBuilding) {
        SelectionManager.setBuildingInternal((SelectionManager) target, mpBuilding);
    }
}
