/*
 * Suspend lambda that finishes in one step. It passes the activity and the fine-location
 * permission name to I.a_2.a. A result of 0 sends a new LocationAccessCoroutine to I5.g_2.b with
 * the activity's coroutine scope. Any other result asks PermissionHelperKt to request the
 * permission through a LocationPermissionCallback. create and invoke rebuild the lambda around a
 * new continuation for the same activity.
 */
package com.welbemex.mapspeople.activity;

import app.binding.ActionDispatcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import permissions.PermissionHelperKt;

public final class LocationPermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapsPeopleActivity activity;

    public LocationPermissionCoroutine(MapsPeopleActivity mapsPeopleActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mapsPeopleActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LocationPermissionCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The argument must be a Unit or the cast throws ClassCastException; invokeSuspend is then
        // always given Unit.INSTANCE.
        return ((LocationPermissionCoroutine) create((Unit) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed Result is rethrown here, before any permission work starts.
        ResultKt.throwOnFailure(obj);
        // Static read; makes sure MapsPeopleActivity is initialized.
        int id = MapsPeopleActivity.DEFAULT_ID;
        MapsPeopleActivity activity = this.activity;
        if (I.a_2.a(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            I5.g_2.b(activity.getDependencies().getCoroutineScope(), null, new LocationAccessCoroutine(activity, null), 3);
        } else {
            // This dispatcher is what LocationPermissionCallback runs after a grant; the branch
            // for a result of 0 never creates it.
            ActionDispatcher callback = new ActionDispatcher(activity, 1);
            PermissionHelperKt.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION", new LocationPermissionCallback(activity, callback));
        }
        // The body never suspends, so a single call completes it and returns Unit.
        return Unit.INSTANCE;
    }
}
