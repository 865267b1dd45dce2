/*
 * Combine transform that picks between two TypedViewModel values, taking the second when it is
 * non-null and otherwise the first, which may itself be null.
 */
package app.viewbinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.ScreenViewModel$splash$1",
        f = "ScreenViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class SplashSelector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Set by invoke on a new instance before the body runs; the template built with a null
    // continuation keeps them null.
    public TypedViewModel first;
    public TypedViewModel second;

    public SplashSelector(int value, Continuation continuation) {
        super(value, continuation);
    }

    @Override
    public final Object invoke(Object value, Object value2, Object continuation) {
        // Non-TypedViewModel values throw ClassCastException; nulls pass through.
        TypedViewModel first = (TypedViewModel) value;
        TypedViewModel second = (TypedViewModel) value2;
        Continuation cont = (Continuation) continuation;
        // A new instance per call keeps one call's values separate from another's.
        SplashSelector selector = new SplashSelector(3, cont);
        selector.first = first;
        selector.second = second;
        return selector.invokeSuspend(Unit.INSTANCE);
    }

    // The second value wins whenever it is present.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        TypedViewModel screen = first;
        TypedViewModel site = second;

        // For first A and second null the result is A; first A and second B gives B; both null
        // gives null.
        if (site == null) {
            return screen;
        } else {
            return site;
        }
    }
}
