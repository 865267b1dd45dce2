/*
 * Calls the optional listener of a RouteDirectionsViewModel when it is invoked. create makes a new
 * instance for the same owner bound to the given continuation, and invoke builds that instance and
 * runs invokeSuspend immediately with Unit.
 */
package com.welbemex.mapspeople.map.routing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RouteDirectionsViewModel owner;

    public RouteAction(RouteDirectionsViewModel routeViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = routeViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RouteAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RouteAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown first, so the listener only runs on a normal
        // resumption.
        ResultKt.throwOnFailure(obj);
        Function0 function0 = this.owner.getListener();
        // With no listener set, nothing happens and Unit is still returned.
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
