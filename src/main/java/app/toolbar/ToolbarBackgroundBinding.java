/*
 * Combines a navigation action, a Boolean flag and a continuation into a coroutine step whose
 * result is only that flag as a Boolean. invoke builds a fresh instance that carries the flag and
 * runs invokeSuspend straight away, so the call completes without suspending.
 */
package app.toolbar;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$11", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarBackgroundBinding extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Set by invoke on the per-call copy before invokeSuspend reads it.
    public boolean enabled;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ToolbarNavigationAction source = (ToolbarNavigationAction) obj;
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        Continuation ctx = (Continuation) obj3;

        // A new instance per call keeps overlapping invocations from sharing the flag; 3 is the
        // lambda's parameter count.
        ToolbarBackgroundBinding binding = new ToolbarBackgroundBinding(3, ctx);
        binding.enabled = booleanValue;
        return binding.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows only if obj is a failed result; invoke passes Unit, so that path always
        // continues.
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.enabled);
    }

    public ToolbarBackgroundBinding(int i, Continuation ctx) {
        super(i, ctx);
    }
}
