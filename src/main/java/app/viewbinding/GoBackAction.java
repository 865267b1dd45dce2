/*
 * A suspend lambda that emits GO_BACK on the browser-control view model's actions flow each time
 * it runs, ignoring the value it receives.
 */
package app.viewbinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$2$2",
        f = "InternalBrowserControlViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class GoBackAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InternalBrowserControlViewModel controller;

    public GoBackAction(InternalBrowserControlViewModel controller, Continuation continuation) {
        // Arity 2 matches Function2: one value plus the continuation.
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each call gets a new instance bound to its own continuation; the incoming value is not
        // stored.
        GoBackAction action = new GoBackAction(controller, continuation);
        return action;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        GoBackAction action = (GoBackAction) create(value, (Continuation) continuation);
        // Runs the body at once with Unit as its input; the body has no suspension point, so it
        // finishes in this call.
        return action.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in is rethrown here, before any action is emitted.
        ResultKt.throwOnFailure(result);
        // tryEmit does not suspend; if the flow does not accept the action, it is not retried.
        controller.actions.tryEmit(InternalBrowserControlViewModel.Action.GO_BACK);
        return Unit.INSTANCE;
    }
}
