package app.binding;

import android.widget.CompoundButton;

/**
 * Suspend lambda that applies a checked state to the button.
 */
@q5.e_2(c = "welbemex.tordelor.content.viewbinding.ViewModelBinderUtilsKt$addTwoWayBinding$4", f = "ViewModelBinderUtils.kt", l = {}, m = "invokeSuspend")
public final class TwoWayCheckedLambda extends q5.g_2 implements x5.p_2 {

    public final CompoundButton button;

    public boolean checked;

    public TwoWayCheckedLambda(CompoundButton button, o5.e_2<? super TwoWayCheckedLambda> continuation) {
        super(2, (o5.e_2) continuation);
        this.button = button;
    }

    @Override
    public final o5.e_2<k5.w_2> create(Object value1, o5.e_2<?> completion) {

        TwoWayCheckedLambda suspendLambda = new TwoWayCheckedLambda(button, (o5.e_2) completion);
        // The new state is unboxed here; a null or non-Boolean value throws.
        suspendLambda.checked = ((Boolean) value1).booleanValue();
        return (o5.e_2<k5.w_2>) (o5.e_2) suspendLambda;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {

        boolean v1 = ((Boolean) value1).booleanValue();
        // A fresh instance per call keeps checked specific to this emission.
        return ((TwoWayCheckedLambda) (Object) create(Boolean.valueOf(v1), (o5.e_2<?>) value2)).invokeSuspend(k5.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object $result) {

        k5.i_2.b($result);
        boolean argument = this.checked;
        // Setting the same state again may still notify the button's own listeners.
        button.setChecked(argument);
        return k5.w_2.a;
    }
}
