/*
 * Lets one target serve as a check-failure callback, distance-matrix listener, map-click listener
 * or user-role result callback; each method casts the target to what its static handler expects
 * and forwards the arguments.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.IOnMapClickListener;
import com.quadarix.core.models.MPLatLng;

public final class MapListenerAdapter implements Checks.FailureCallback, ResultCallback, IOnMapClickListener, OnDistanceMatrixResultListener {
    /**
     * One object for all four roles; only the methods actually called constrain its type.
     */
    public final Object target;

    public MapListenerAdapter(Object target) {
        this.target = target;
    }

    @Override // com.quadarix.core.Checks.FailureCallback
    public void onFailure() {
        // Throws ClassCastException unless the target is a QuadaRixInternal.
        QuadaRixInternal.handleCheckFailure((QuadaRixInternal) this.target);
    }

    @Override // com.quadarix.core.OnDistanceMatrixResultListener
    public void onDistanceMatrixResult(MPDistanceMatrixResponse response, MIError error) {
        MPDirectionsService.deliverMatrixResult((OnDistanceMatrixResultListener) this.target, response, error);
    }

    @Override // com.quadarix.core.models.IOnMapClickListener
    public void onMapClick(MPLatLng latLng) {
        MapEventHandler.forwardMapClick((MapEventHandler) this.target, latLng);
    }

    /**
     * result must be an MPUserRoleCollection, or the cast fails before anything is forwarded.
     */
    @Override // com.quadarix.core.ResultCallback
    public void onResult(Object result, MIError error) {
        QuadaRixLoader.notifyUserRoles2((OnResultReadyListener) this.target, (MPUserRoleCollection) result, error);
    }
}
