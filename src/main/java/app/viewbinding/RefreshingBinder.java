/*
 * Suspend lambda that copies each boolean it receives onto the swipe-refresh layout's refreshing
 * indicator. A new instance is made per emission, holding that emission's value.
 */
package app.viewbinding;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding2.SwipeRefreshBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$2",
        f = "WebViewViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class RefreshingBinder extends SuspendLambda implements Function2<Object, Object, Object> {
    // Unboxed copy of the value given to create, read by invokeSuspend.
    public boolean refreshing;
    public final SwipeRefreshBinding binding;

    public RefreshingBinder(SwipeRefreshBinding binding, Continuation continuation) {
        super(2, continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        RefreshingBinder binder = new RefreshingBinder(binding, continuation);
        // Unboxing throws NullPointerException for null and ClassCastException for a non-Boolean
        // value.
        binder.refreshing = ((Boolean) value).booleanValue();
        return binder;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Unboxed here, boxed again when passed to create, and unboxed once more inside it.
        boolean refreshing = ((Boolean) value).booleanValue();
        RefreshingBinder binder = (RefreshingBinder) create(refreshing, (Continuation) continuation);
        return binder.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean refreshing = this.refreshing;
        SwipeRefreshLayout refreshLayout = binding.root;
        // true shows the refresh indicator and false hides it; because this runs for each value,
        // the indicator follows the latest one.
        refreshLayout.setRefreshing(refreshing);
        return Unit.INSTANCE;
    }
}
