/*
 * Implements a suspend lambda taking one Unit argument whose body sends a single action into the
 * view model's actions stream. create builds a fresh copy, invoke runs that copy at once, and
 * invokeSuspend does the work without suspending.
 */
package app.viewbinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that forwards one event to the browser control's view model as an OPEN_IN_EXTERNAL_BROWSER
 * action; the event value itself carries no data.
 */
@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$4", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class InternalBrowserOpenExternalAction extends SuspendLambda implements Function2<Unit, Continuation<? super Unit>, Object> {
    // View model whose actions stream gets the emitted action; every copy made by create shares
    // it.
    public final InternalBrowserControlViewModel this$0;

    public InternalBrowserOpenExternalAction(InternalBrowserControlViewModel internalBrowserControlViewModel, Continuation<? super InternalBrowserOpenExternalAction> continuation) {
        // Arity 2 counts the Unit argument plus the continuation.
        super(2, (Continuation) continuation);
        this.this$0 = internalBrowserControlViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance per call gives each run its own continuation state; the argument is
        // dropped because the body never reads it.
        return (Continuation<Unit>) (Continuation) new InternalBrowserOpenExternalAction(this.this$0, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Unit unit, Continuation<? super Unit> continuation) {
        // Runs the body right away on the new copy; Unit as the resume result means throwOnFailure
        // has nothing to rethrow.
        return ((InternalBrowserOpenExternalAction) (Object) create(unit, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume result holds a failure; a plain Unit passes through.
        ResultKt.throwOnFailure(obj);
        // tryEmit returns without suspending, and its result is not checked here.
        this.this$0.actions.tryEmit(InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER);
        // Returning Unit rather than a suspension marker tells the caller the body finished in one
        // step.
        return Unit.INSTANCE;
    }
}
