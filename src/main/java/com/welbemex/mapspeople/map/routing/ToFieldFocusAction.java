/*
 * Coroutine body run on each focus change of the destination field in route planning. invoke
 * builds a fresh instance holding the focus flag and runs it at once. invokeSuspend sets isToMode
 * and, on gaining focus, points the shared search model at the destination. It is the counterpart
 * of FromFieldFocusAction, and both lock the same view model.
 */
package com.welbemex.mapspeople.map.routing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ToFieldFocusAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean hasFocus;
    public final RoutePlanningViewModel viewModel;

    public ToFieldFocusAction(RoutePlanningViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ToFieldFocusAction toFieldFocusAction = new ToFieldFocusAction(this.viewModel, continuation);
        // Casts and unboxes the focus argument; anything but a non-null Boolean throws here.
        toFieldFocusAction.hasFocus = ((Boolean) obj).booleanValue();
        return toFieldFocusAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((ToFieldFocusAction) create((Boolean) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Read before the lock, since the flag belongs to this instance and not to the shared view
        // model.
        boolean z = this.hasFocus;
        RoutePlanningViewModel viewModel = this.viewModel;
        // Locked so the two mode flags are never both true at once.
        synchronized (viewModel) {
            viewModel.isToMode = z;
            // Turning this on clears the other mode and restarts the search with the destination
            // name; turning it off leaves the other mode and the search unchanged.
            if (z) {
                viewModel.isFromMode = false;
                viewModel.getSearchModel().deselectAll();
                // Uses the destination text present when focus is gained, so the results match
                // what the field already shows.
                viewModel.getSearchModel().searchFor(viewModel.toName.getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
