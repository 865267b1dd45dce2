/*
 * Combine transform over a toolbar view model and a splash state that yields the toolbar or null.
 * A new instance holds each call's pair of inputs.
 */
package app.viewbinding;

import app.toolbar.ToolbarViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.ScreenViewModelBinder$bind$toolbar$1",
        f = "ScreenViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ToolbarSelector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Set per call by invoke; the instance built with a null continuation keeps both null.
    public ToolbarViewModel toolbar;
    public TypedViewModel state;

    public ToolbarSelector(int value, Continuation continuation) {
        super(value, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object completion) {
        // Values of the wrong type throw ClassCastException; nulls pass through.
        ToolbarViewModel toolbarViewModel = (ToolbarViewModel) p1;
        TypedViewModel splashViewModel = (TypedViewModel) p2;
        Continuation continuation = (Continuation) completion;
        // Each invocation works on a new instance, so field values from different calls never mix.
        ToolbarSelector toolbarSelector = new ToolbarSelector(3, continuation);
        toolbarSelector.toolbar = toolbarViewModel;
        toolbarSelector.state = splashViewModel;
        return toolbarSelector.invokeSuspend(Unit.INSTANCE);
    }

    // The toolbar is only shown while no splash is present.
    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);

        // Toolbar T with state null returns T; T with a state S returns null; a null toolbar
        // returns null whatever the state.
        if (toolbar == null || state != null) {
            return null;
        }

        return toolbar;
    }
}
