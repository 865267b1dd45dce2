/*
 * PermissionHelper.Callback that acts only in onGranted. It builds a
 * LocationPermissionGrantedCoroutine from the activity's map controller, passes it to I5.g_2.b
 * together with g0_2.a, r_2.a and the flag 2, and then runs the stored ActionDispatcher.
 */
package com.welbemex.mapspeople.activity;

import app.binding.ActionDispatcher;

import com.welbemex.mapspeople.map.LocationPermissionGrantedCoroutine;
import com.welbemex.mapspeople.map.abstraction.MapController;

import I5.T_2;
import I5.g0_2;
import I5.w0_2;

import N5.r_2;

import permissions.PermissionHelper;

public final class LocationPermissionCallback implements PermissionHelper.Callback {
    public final MapsPeopleActivity activity;
    /**
     * Invoked only from onGranted, and only after the coroutine has been passed on.
     */
    public final ActionDispatcher callback;

    public LocationPermissionCallback(MapsPeopleActivity mapsPeopleActivity, ActionDispatcher actionDispatcher) {
        this.activity = mapsPeopleActivity;
        this.callback = actionDispatcher;
    }

    @Override
    public final void onDenied() {
    }

    @Override
    public final void onGranted() {
        // Static read; makes sure MapsPeopleActivity is initialized.
        int id = MapsPeopleActivity.DEFAULT_ID;
        // The map controller is read when the grant arrives, not when this callback is built.
        MapController mapController = this.activity.getDependencies().getMapController();
        P5.c_2 scheduler = T_2.a;
        w0_2 mainDispatcher = r_2.a;
        LocationPermissionGrantedCoroutine coroutine = new LocationPermissionGrantedCoroutine(mapController, null);
        I5.g_2.b(g0_2.a, mainDispatcher, coroutine, 2);
        // Runs after I5.g_2.b has returned.
        this.callback.invoke();
    }
}
