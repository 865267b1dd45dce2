/*
 * Suspend lambda of arity two that runs one bind call. create copies the captured binder, binding
 * and view model into a fresh instance and stores the first argument in value. invoke builds that
 * instance and runs invokeSuspend on it at once. invokeSuspend treats value as the coroutine
 * scope, passes it with the binding and view model to bind, and returns Unit without suspending.
 */
package app.binding;

import kotlinx.coroutines.CoroutineScope;

import androidx.lifecycle.ViewModel;

import app.binding2.SplashBinding;

/**
 * Suspend lambda that calls the binder with its coroutine scope, view binding and view model.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "welbemex.tordelor.content.viewbinding.ViewModelBinderKt$bind$2", f = "ViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BindSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final ViewModelBinding binder;

    public final ViewModel viewModel;

    public final SplashBinding target;

    public BindSuspendLambda(
            ViewModelBinding binder,
            SplashBinding target,
            ViewModel viewModel,
            kotlin.coroutines.Continuation completion
    ) {
        super(2, completion);
        this.binder = binder;
        this.target = target;
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        BindSuspendLambda suspendLambda = new BindSuspendLambda(binder, target, viewModel, completion);
        // invokeSuspend reads the scope from this field, so it has to be set before the body runs.
        suspendLambda.value = value;
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) suspendLambda;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Each call gets its own instance, so separate invocations never share the stored scope.
        return ((BindSuspendLambda) (Object) create(value1, (kotlin.coroutines.Continuation<?>) value2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failure result is rethrown here, before bind is ever called.
        kotlin.ResultKt.throwOnFailure($result);
        CoroutineScope scope = (CoroutineScope) value;
        binder.bind(scope, target, viewModel);
        return kotlin.Unit.INSTANCE;
    }

    // Coroutine scope passed to the lambda
    public Object value;
}
