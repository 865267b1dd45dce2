/*
 * Suspend lambda run for each scroll change: it flags whether the web view sits at the top and
 * hands the vertical offset to the view model. One instance is made per emission, holding that
 * emission's value.
 */
package app.viewbinding;

import app.binding.ScrollChange;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$10",
        f = "WebViewViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class WebViewBindingFlagsBinder extends SuspendLambda implements Function2<Object, Object, Object> {
    // The emitted item, set by create and read by invokeSuspend.
    public Object value;
    public final WebViewViewModel viewModel;

    public WebViewBindingFlagsBinder(WebViewViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        WebViewBindingFlagsBinder binder = new WebViewBindingFlagsBinder(viewModel, continuation);
        // Copying the value onto the new instance is how it reaches the body.
        binder.value = value;
        return binder;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        WebViewBindingFlagsBinder binder = (WebViewBindingFlagsBinder) create(value, (Continuation) continuation);
        return binder.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The cast fails if the emitted value is not a ScrollChange.
        int scrollY = ((ScrollChange) value).scrollY;
        WebViewViewModel viewModel = this.viewModel;

        // The scrolledToTop flag is reached through the view model held by the chrome-events
        // holder.
        WebViewHolder holder = viewModel.getChromeEvents();
        // Only an offset of exactly 0 counts as the top; scrollY 0 sets true, 120 sets false.
        boolean atTop = scrollY == 0;
        holder.viewModel.getScrolledToTop().setValue(atTop);
        // The raw offset is passed on to setUpdateCount, whatever its value.
        viewModel.setUpdateCount(scrollY);
        return Unit.INSTANCE;
    }
}
