/*
 * Asks for a route between the two ends held by a RoutePlanningViewModel. When run, it reads the
 * start, the end and the avoid-stairs flag once each. If both ends are set, it passes a
 * RouteRequest built from the list [from, to] and the flag to the view model's routeCallback.
 * Otherwise it returns without calling anything.
 */
package com.welbemex.mapspeople.map.routing;

import com.quadarix.core.MPLocation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RouteRequestAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RoutePlanningViewModel viewModel;

    public RouteRequestAction(RoutePlanningViewModel routePlanningViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = routePlanningViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RouteRequestAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RouteRequestAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        RoutePlanningViewModel viewModel = this.viewModel;
        MPLocation from = viewModel.fromLocation.getValue();
        MPLocation to = viewModel.toLocation.getValue();
        // Unboxed directly; the constructor seeds this flow from a primitive, so it starts as a
        // non-null Boolean.
        boolean avoidStairs = viewModel.isAvoidStairs.getValue().booleanValue();
        if (!(from == null || to == null)) {
            // The list order is start then end; swapping them would request the reverse route.
            RoutePlanner.RouteRequest routeRequest = new RoutePlanner.RouteRequest(CollectionsKt.listOf(new MPLocation[]{from, to}), avoidStairs);
            viewModel.routeCallback.invoke(routeRequest);
        }
        return Unit.INSTANCE;
    }
}
