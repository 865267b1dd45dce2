package app.binding;

import I5.E_2;

import androidx.lifecycle.t0_2;

import app.binding2.SplashBinding;

/**
 * Suspend lambda that calls the binder with its coroutine scope, view binding and view model.
 */
@q5.e_2(c = "welbemex.tordelor.content.viewbinding.ViewModelBinderKt$bind$2", f = "ViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BindSuspendLambda extends q5.g_2 implements x5.p_2 {

    public final ViewModelBinding binder;

    public final t0_2 viewModel;

    public final SplashBinding target;

    public BindSuspendLambda(
            ViewModelBinding binder,
            SplashBinding target,
            t0_2 viewModel,
            o5.e_2 completion
    ) {
        super(2, completion);
        this.binder = binder;
        this.target = target;
        this.viewModel = viewModel;
    }

    @Override
    public final o5.e_2<k5.w_2> create(Object value, o5.e_2<?> completion) {
        BindSuspendLambda suspendLambda = new BindSuspendLambda(binder, target, viewModel, completion);
        // The scope arrives as the first argument and is kept for invokeSuspend.
        suspendLambda.value = value;
        return (o5.e_2<k5.w_2>) (o5.e_2) suspendLambda;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Each call builds a fresh instance, so value is never shared between invocations.
        return ((BindSuspendLambda) (Object) create(value1, (o5.e_2<?>) value2)).invokeSuspend(k5.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the incoming result carries a failure, before doing any work.
        k5.i_2.b($result);
        E_2 scope = (E_2) value;
        // Runs once and does not suspend, so it finishes in a single step.
        binder.bind(scope, target, viewModel);
        return k5.w_2.a;
    }

    // Coroutine scope passed to the lambda
    public Object value;
}
