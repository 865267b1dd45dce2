/*
 * Coroutine body run on each focus change of the origin field in route planning. invoke creates a
 * fresh instance carrying the focus flag and runs it. invokeSuspend sets isFromMode and, when
 * focus is gained, points the shared search model at the origin. ToFieldFocusAction mirrors this
 * for the destination, and both lock the same view model so their updates never interleave.
 */
package com.welbemex.mapspeople.map.routing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FromFieldFocusAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean hasFocus;
    public final RoutePlanningViewModel viewModel;

    public FromFieldFocusAction(RoutePlanningViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FromFieldFocusAction fromFieldFocusAction = new FromFieldFocusAction(this.viewModel, continuation);
        // Unboxes the focus Boolean; a null or non-Boolean argument throws here.
        fromFieldFocusAction.hasFocus = ((Boolean) obj).booleanValue();
        return fromFieldFocusAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((FromFieldFocusAction) create((Boolean) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The flag is copied before locking, so only the view model's fields are touched inside
        // the lock.
        boolean z = this.hasFocus;
        RoutePlanningViewModel viewModel = this.viewModel;
        // Locked so the two mode flags are never both true at once.
        synchronized (viewModel) {
            viewModel.isFromMode = z;
            // Turning this on clears the other mode and restarts the search with the origin name;
            // turning it off leaves the other mode and the search unchanged.
            if (z) {
                viewModel.isToMode = false;
                viewModel.getSearchModel().deselectAll();
                // Searches with whatever fromName holds at the moment focus arrives, so the result
                // list matches the origin text already typed.
                viewModel.getSearchModel().searchFor(viewModel.fromName.getValue());
            }
        }
        return Unit.INSTANCE;
    }
}
