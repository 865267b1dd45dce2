/*
 * Implements a suspend lambda taking one Unit argument whose body pushes one action into the view
 * model's actions stream. Calls go create, then invoke on the fresh copy, then invokeSuspend, with
 * no suspension point in between.
 */
package app.viewbinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that forwards one event to the browser control's view model as a REFRESH action; the event
 * value is ignored.
 */
@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$6$2", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class InternalBrowserRefreshAction extends SuspendLambda implements Function2<Unit, Continuation<? super Unit>, Object> {
    // View model that receives the action; every copy made by create shares this reference.
    public final InternalBrowserControlViewModel this$0;

    public InternalBrowserRefreshAction(InternalBrowserControlViewModel internalBrowserControlViewModel, Continuation<? super InternalBrowserRefreshAction> continuation) {
        // Arity 2 covers the Unit argument and the continuation.
        super(2, (Continuation) continuation);
        this.this$0 = internalBrowserControlViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each call gets a new instance with its own continuation; the argument is not kept
        // because the body never uses it.
        return (Continuation<Unit>) (Continuation) new InternalBrowserRefreshAction(this.this$0, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Unit unit, Continuation<? super Unit> continuation) {
        // Starts the body at once; passing Unit as the resume result means no failure is rethrown.
        return ((InternalBrowserRefreshAction) (Object) create(unit, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure carried in the resume result, if any.
        ResultKt.throwOnFailure(obj);
        // tryEmit does not suspend, and whether the value was accepted is not checked.
        this.this$0.actions.tryEmit(InternalBrowserControlViewModel.Action.REFRESH);
        // A Unit return marks the coroutine as completed rather than suspended.
        return Unit.INSTANCE;
    }
}
