/*
 * Reaction run each time a Unit signal arrives: it dismisses the snackbar of the currently
 * selected tab's web view model. create drops the received value, so every run depends only on the
 * captured Multi2 and its current tab.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.viewbinding.WebViewViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$4", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class DismissSnackbarLambda extends SuspendLambda implements Function2 {
    public final Multi2 this$0;

    public DismissSnackbarLambda(Multi2 multi2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = multi2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DismissSnackbarLambda(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DismissSnackbarLambda) (Object) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        WebViewViewModel currentTabViewModel = this.this$0.currentTabViewModel();
        // When currentTabViewModel returns null the signal is ignored rather than failing.
        if (currentTabViewModel != null) {
            WebViewViewModel.dismissSnackbar(currentTabViewModel, null, 3);
        }
        return Unit.INSTANCE;
    }
}
