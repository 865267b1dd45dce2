/*
 * Reaction that, when triggered, may dismiss the current tab's snackbar. It finds the selected
 * tab's pipeline view model from the Multi2 tab list and the selected index. It dismisses only
 * when that tab is not loading content and the message currently shown has autoDismiss set;
 * otherwise it does nothing.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import message.SnackbarMessage;
import app.viewbinding.WebViewViewModel;

import java.util.List;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$5", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class SelectedTabObserver extends SuspendLambda implements Function2 {
    public final Multi2 this$0;

    public SelectedTabObserver(Multi2 multi2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = multi2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SelectedTabObserver(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The received value is only cast and then dropped; each run depends solely on the
        // captured Multi2.
        return ((SelectedTabObserver) (Object) create((androidx.lifecycle.t0_2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Multi2 multi2 = this.this$0;
        Object tabs = multi2.tabs;
        Multi2.PipelineViewModel selectedTab = (Multi2.PipelineViewModel) l5.m_2.J(((DistanceMatrixRequester) multi2.tabsState.b.getValue()).selectedIndex, (List) tabs);
        boolean z = false;
        // A null selected tab counts as not loading, so it does not block the dismissal.
        if (selectedTab != null && selectedTab.isLoadingContent) {
            z = true;
        }
        WebViewViewModel currentTabViewModel = this.this$0.currentTabViewModel();
        if (currentTabViewModel != null) {
            SnackbarMessage message;
            // Dismiss only while the selected tab is idle and the shown message allows it
            if (z || (message = currentTabViewModel.messageState.message) == null || !message.autoDismiss) {
                // Clearing the reference routes all three vetoes to no dismissal: a loading tab,
                // no message, or a message without autoDismiss.
                currentTabViewModel = null;
            }
            if (currentTabViewModel != null) {
                WebViewViewModel.dismissSnackbar(currentTabViewModel, null, 3);
            }
        }
        return Unit.INSTANCE;
    }
}
