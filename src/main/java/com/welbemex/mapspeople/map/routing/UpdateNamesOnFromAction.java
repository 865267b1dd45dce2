/*
 * Reruns updateNames on a RoutePlanningViewModel each time it is invoked with a start location.
 * create binds a new instance to the view model and continuation, and invoke runs it at once.
 */
package com.welbemex.mapspeople.map.routing;

import com.quadarix.core.MPLocation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UpdateNamesOnFromAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RoutePlanningViewModel viewModel;

    public UpdateNamesOnFromAction(RoutePlanningViewModel routePlanningViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = routePlanningViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateNamesOnFromAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The location is only cast and then dropped; updateNames reads both ends from the view
        // model's flows.
        return ((UpdateNamesOnFromAction) create((MPLocation) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed result, so names are only refreshed on a normal resumption.
        ResultKt.throwOnFailure(obj);
        this.viewModel.updateNames();
        return Unit.INSTANCE;
    }
}
