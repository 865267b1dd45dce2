/*
 * Implements a suspend lambda that receives each ScreenState and paints the frame's root view with
 * that state's background color. Unlike the Unit-argument lambdas, it has to carry its argument
 * from create into invokeSuspend through a field.
 */
package app.viewbinding;

import app.binding2.FrameBinding;
import app.theme.ScreenState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.TabbedContentViewModelBinder$bind$2", f = "TabbedContentViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class TabbedContentBackgroundCoroutine extends SuspendLambda implements Function2<ScreenState, Continuation<? super Unit>, Object> {
    // Holds the ScreenState argument; create sets it and invokeSuspend reads it, so invokeSuspend
    // must run on an instance made by create, or the cast gets null.
    public Object app;
    // Frame whose root view is recolored, shared by every copy made by create.
    public final FrameBinding view;

    public TabbedContentBackgroundCoroutine(FrameBinding frameLayout, Continuation<? super TabbedContentBackgroundCoroutine> continuation) {
        // Arity 2 covers the ScreenState argument and the continuation.
        super(2, (Continuation) continuation);
        this.view = frameLayout;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        TabbedContentBackgroundCoroutine tabbedContentBackgroundCoroutine = new TabbedContentBackgroundCoroutine(this.view, (Continuation) continuation);
        // The argument has to be stored here because invokeSuspend only receives the resume
        // result, not the lambda's argument.
        tabbedContentBackgroundCoroutine.app = obj;
        return (Continuation<Unit>) (Continuation) tabbedContentBackgroundCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(ScreenState screenState, Continuation<? super Unit> continuation) {
        // Passing Unit as the resume result is enough, because the state already sits in app.
        return ((TabbedContentBackgroundCoroutine) (Object) create(screenState, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure carried in the resume result.
        ResultKt.throwOnFailure(obj);
        // Replaces the root view's whole background with the state's plain color on every emitted
        // state.
        this.view.root.setBackgroundColor(((ScreenState) this.app).backgroundColor);
        return Unit.INSTANCE;
    }
}
