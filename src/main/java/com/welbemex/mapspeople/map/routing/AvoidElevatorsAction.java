package com.welbemex.mapspeople.map.routing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AvoidElevatorsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean enabled;
    public final RoutePlanningViewModel viewModel;

    public AvoidElevatorsAction(RoutePlanningViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AvoidElevatorsAction avoidElevatorsAction = new AvoidElevatorsAction(this.viewModel, continuation);
        avoidElevatorsAction.enabled = ((Boolean) obj).booleanValue();
        return avoidElevatorsAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((AvoidElevatorsAction) create((Boolean) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        boolean z = this.enabled;
        RoutePlanningViewModel viewModel = this.viewModel;
        // Locked so the two mode flags are never both true at once.
        synchronized (viewModel) {
            viewModel.isToMode = z;
            // Turning this on clears the other mode and restarts the search with the destination
            // name; turning it off leaves the other mode and the search unchanged.
            if (z) {
                viewModel.isFromMode = false;
                viewModel.getSearchModel().deselectAll();
                viewModel.getSearchModel().searchFor((String) viewModel.toName.getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
