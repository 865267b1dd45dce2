/*
 * Suspend lambda of arity two that sets a button's checked state. create unboxes its first
 * argument into checked on a fresh instance. invoke unboxes and reboxes the same value, builds
 * that instance and runs invokeSuspend at once. invokeSuspend calls setChecked with the stored
 * value and returns Unit without suspending. A first argument that is null or not a Boolean fails
 * while unboxing, before the button is touched.
 */
package app.binding;

import android.widget.CompoundButton;

/**
 * Suspend lambda that applies a checked state to the button.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "welbemex.tordelor.content.viewbinding.ViewModelBinderUtilsKt$addTwoWayBinding$4", f = "ViewModelBinderUtils.kt", l = {}, m = "invokeSuspend")
public final class TwoWayCheckedLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final CompoundButton button;

    // Set only by create; an instance made directly by the constructor holds false.
    public boolean checked;

    public TwoWayCheckedLambda(CompoundButton button, kotlin.coroutines.Continuation<? super TwoWayCheckedLambda> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.button = button;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value1, kotlin.coroutines.Continuation<?> completion) {

        TwoWayCheckedLambda suspendLambda = new TwoWayCheckedLambda(button, (kotlin.coroutines.Continuation) completion);
        // For a Boolean.TRUE argument, checked becomes true and the button is later checked.
        suspendLambda.checked = ((Boolean) value1).booleanValue();
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) suspendLambda;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {

        boolean v1 = ((Boolean) value1).booleanValue();
        return ((TwoWayCheckedLambda) (Object) create(Boolean.valueOf(v1), (kotlin.coroutines.Continuation<?>) value2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {

        // A failure result is rethrown here, so the button keeps its state.
        kotlin.ResultKt.throwOnFailure($result);
        boolean argument = this.checked;
        button.setChecked(argument);
        return kotlin.Unit.INSTANCE;
    }
}
