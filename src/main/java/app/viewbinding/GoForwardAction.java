/*
 * A suspend lambda that emits GO_FORWARD on the browser-control view model's actions flow each
 * time it is invoked. The value it receives plays no part.
 */
package app.viewbinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$3$2",
        f = "InternalBrowserControlViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class GoForwardAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InternalBrowserControlViewModel controller;

    // Arity 2 pairs with Function2: the received value and the continuation.
    public GoForwardAction(InternalBrowserControlViewModel chain, Continuation continuation) {
        super(2, continuation);
        controller = chain;
    }

    @Override
    public final Continuation create(Object result, Continuation continuation) {
        // Each call builds a new instance tied to the new continuation; the result argument is
        // dropped.
        GoForwardAction action = new GoForwardAction(controller, continuation);
        return action;
    }

    @Override
    public final Object invoke(Object result, Object continuation) {
        GoForwardAction action = (GoForwardAction) create(result, (Continuation) continuation);
        // The body is run at once with Unit as its input; it contains no suspension point, so it
        // completes in this call.
        return action.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in is thrown here, so no action is emitted for it.
        ResultKt.throwOnFailure(result);

        InternalBrowserControlViewModel chain = controller;

        InternalBrowserControlViewModel.Action action = InternalBrowserControlViewModel.Action.GO_FORWARD;
        // The boolean from tryEmit is not checked; if the flow refuses the action, it is lost.
        chain.actions.tryEmit(action);
        return Unit.INSTANCE;
    }
}
