/*
 * Applies a ThemeInfo to the bound toolbar. create stores each value it receives in a fresh
 * instance that shares the binder, and invokeSuspend sets the toolbar's background colour and
 * title text colour from it. invoke chains create and invokeSuspend, so the colours change
 * synchronously inside the calling coroutine.
 */
package app.toolbar;

import app.binding2.ToolbarBinding;
import app.theme.ThemeInfo;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import welbemex.tordelor.views.Toolbar;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$4", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarColorBinding extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ToolbarBinding binder;
    // Holds the ThemeInfo for one run and is set only on the copy made by create.
    public Object colors;

    public ToolbarColorBinding(ToolbarBinding toolbarBinding, Continuation<? super ToolbarColorBinding> continuation) {
        super(2, (Continuation) continuation);
        this.binder = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy keeps binder but gets its own colors, so the instance that create is called on
        // is left unchanged.
        ToolbarColorBinding colors = new ToolbarColorBinding(this.binder, (Continuation) continuation);
        colors.colors = obj;
        return (Continuation) colors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast to ThemeInfo throws ClassCastException for any other type before any view is
        // touched.
        return ((ToolbarColorBinding) (Object) create((ThemeInfo) obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        ThemeInfo info = (ThemeInfo) this.colors;

        Toolbar toolbar = this.binder.toolbar;
        toolbar.setBackgroundColor(info.backgroundColor);
        toolbar.setTitleTextColor(info.textColor);

        return Unit.INSTANCE;
    }
}
