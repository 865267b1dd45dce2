/*
 * Sets the bound toolbar's title from each string it receives. create stores the value in a fresh
 * instance that shares the binder, and invokeSuspend passes it to setTitle. invoke runs create and
 * then invokeSuspend directly, so the title changes synchronously within the calling coroutine.
 */
package app.toolbar;

import app.binding2.ToolbarBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import welbemex.tordelor.views.Toolbar;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$3", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarTitleBinding extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ToolbarBinding binder;
    // The title for one run, set only on the copy made by create.
    public Object title;

    public ToolbarTitleBinding(ToolbarBinding toolbarBinding, Continuation<? super ToolbarTitleBinding> continuation) {
        super(2, (Continuation) continuation);
        this.binder = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ToolbarTitleBinding title = new ToolbarTitleBinding(this.binder, (Continuation) continuation);
        title.title = obj;
        return (Continuation) title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-String argument throws ClassCastException before setTitle runs.
        return ((ToolbarTitleBinding) (Object) create((String) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String title = (String) this.title;

        Toolbar toolbar = this.binder.toolbar;
        toolbar.setTitle(title);

        return Unit.INSTANCE;
    }
}
