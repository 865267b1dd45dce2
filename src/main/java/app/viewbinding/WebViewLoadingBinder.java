/*
 * Suspend lambda that clears the web view model's busy flag when the page data it was created with
 * is non-null. Both values are fixed when it is built and carried into every copy that create
 * makes.
 */
package app.viewbinding;

import app.web.PageData;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.WebViewViewModel$1$1$1",
        f = "WebViewViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class WebViewLoadingBinder extends SuspendLambda implements Function2<Object, Object, Object> {
    // Captured at construction; the value passed to create never replaces it.
    public final PageData state;
    public final WebViewViewModel viewModel;

    public WebViewLoadingBinder(PageData state, WebViewViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope argument is ignored; only the captured state and view model carry over.
        WebViewLoadingBinder binder = new WebViewLoadingBinder(state, viewModel, continuation);
        return binder;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        WebViewLoadingBinder binder = (WebViewLoadingBinder) create(scope, (Continuation) continuation);
        return binder.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A null PageData leaves the busy state as it was, so an earlier true stays true.
        if (state != null) {
            // Only sets false; nothing in this class sets the flag back to true.
            viewModel.getBusyState().setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
