/*
 * Writes the Boolean it is invoked with to SharedPreferences under the key isAvoidStairs. create
 * stores the argument on a fresh instance bound to the continuation, and invoke runs that
 * instance's invokeSuspend immediately.
 */
package com.welbemex.mapspeople.map.routing;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveAvoidStairsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean enabled;
    public final SharedPreferences preferences;

    public SaveAvoidStairsAction(SharedPreferences preferences, Continuation continuation) {
        super(2, continuation);
        this.preferences = preferences;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SaveAvoidStairsAction saveAvoidStairsAction = new SaveAvoidStairsAction(this.preferences, continuation);
        // The value is copied into enabled here because invokeSuspend only receives Unit; a null
        // argument would throw on unboxing.
        saveAvoidStairsAction.enabled = ((Boolean) obj).booleanValue();
        return saveAvoidStairsAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((SaveAvoidStairsAction) create((Boolean) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        boolean z = this.enabled;
        SharedPreferences sharedPref = this.preferences;
        SharedPreferences.Editor sharedPrefsEditor = sharedPref.edit();

        sharedPrefsEditor.putBoolean("isAvoidStairs", z);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this does not block and reports no write failure.
        sharedPrefsEditor.apply();

        return Unit.INSTANCE;
    }
}
