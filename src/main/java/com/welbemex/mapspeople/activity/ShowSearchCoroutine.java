/*
 * Suspend lambda that switches the map UI to search. It takes the activity's MapUiStateController,
 * logs the call, asks the controller's searchStateFactory for a new state and stores it in
 * stateHolder. The body never suspends and completes in one call.
 */
package com.welbemex.mapspeople.activity;

import com.welbemex.mapspeople.map.ui.state.MapUiStateController;
import com.welbemex.mapspeople.map.ui.state.SearchMapLaunchState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import logging.DebugLog;

public final class ShowSearchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapsPeopleActivity activity;

    public ShowSearchCoroutine(MapsPeopleActivity mapsPeopleActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mapsPeopleActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowSearchCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Casts the argument to Unit, so any other type throws, and runs a fresh copy bound to the
        // same activity.
        return ((ShowSearchCoroutine) create((Unit) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Static read; makes sure MapsPeopleActivity is initialized.
        int id = MapsPeopleActivity.DEFAULT_ID;
        MapUiStateController controller = this.activity.getDependencies().getUiStateController();
        DebugLog.log(controller, "showSearch()");
        // The factory result is cast, so a product that is not a SearchMapLaunchState throws
        // ClassCastException here, before stateHolder changes.
        SearchMapLaunchState state = (SearchMapLaunchState) controller.searchStateFactory.invoke();
        // The state is set only after the log line and the factory call have both succeeded.
        controller.stateHolder.setState(state);
        return Unit.INSTANCE;
    }
}
