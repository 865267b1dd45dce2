/*
 * Merges four latest values into one ToolbarConfiguration: a navigation action, a list of toolbar
 * actions, a ThemeInfo and an enabled flag. The boxed invoke unboxes the flag and delegates to the
 * primitive overload. That overload stores all four values in a fresh instance and runs
 * invokeSuspend at once, so each call builds a new configuration without suspending.
 */
package app.toolbar;

import java.util.List;

import app.theme.ThemeInfo;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;
import toolbar.ToolbarAction;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$5", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarStateCombiner extends SuspendLambda implements Function5<ToolbarNavigationAction, List<? extends ToolbarAction>, ThemeInfo, Boolean, Continuation<? super ToolbarConfiguration>, Object> {
    // These four fields are set only on the per-call copy that invoke makes.
    public ToolbarNavigationAction source;
    public List items;
    public ThemeInfo colors;
    public boolean enabled;

    public ToolbarStateCombiner(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(ToolbarNavigationAction navigationAction, List<? extends ToolbarAction> list, ThemeInfo themeInfo, Boolean bool, Continuation<? super ToolbarConfiguration> continuation) {
        // A null Boolean throws NullPointerException while it is unboxed here.
        return invoke(navigationAction, list, themeInfo, bool.booleanValue(), continuation);
    }

    public final Object invoke(ToolbarNavigationAction navigationAction, List<? extends ToolbarAction> list, ThemeInfo themeInfo, boolean z, Continuation<? super ToolbarConfiguration> continuation) {
        // 5 is the parameter count, including the continuation; a fresh instance keeps each call's
        // inputs apart.
        ToolbarStateCombiner state = new ToolbarStateCombiner(5, continuation);
        state.source = navigationAction;
        state.items = list;
        state.colors = themeInfo;
        state.enabled = z;
        return state.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        ToolbarNavigationAction source = this.source;
        List items = this.items;
        ThemeInfo colors = this.colors;
        boolean enabled = this.enabled;

        // Arguments keep the order source, items, colors, enabled, which the constructor's
        // parameters must follow.
        return new ToolbarConfiguration(source, items, colors, enabled);
    }
}
