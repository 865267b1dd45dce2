/*
 * Swaps the start and end locations of a RoutePlanningViewModel each time it is invoked. create
 * binds a new instance to the view model and the given continuation, and invoke runs it
 * immediately with Unit.
 */
package com.welbemex.mapspeople.map.routing;

import com.quadarix.core.MPLocation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SwapLocationsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RoutePlanningViewModel viewModel;

    public SwapLocationsAction(RoutePlanningViewModel routePlanningViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = routePlanningViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SwapLocationsAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SwapLocationsAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        RoutePlanningViewModel viewModel = this.viewModel;
        // Holding the view model's lock, which onSelectLocation also takes, keeps a selection from
        // landing between the reads and the writes.
        synchronized (viewModel) {
            MPLocation from = viewModel.fromLocation.getValue();
            MPLocation to = viewModel.toLocation.getValue();
            viewModel.fromLocation.setValue(to);
            // Both flows emit, so collectors of each side see the swap; e.g. from A and to B
            // become from B and to A, and a null end moves to the other side.
            viewModel.toLocation.setValue(from);
        }
        return Unit.INSTANCE;
    }
}
