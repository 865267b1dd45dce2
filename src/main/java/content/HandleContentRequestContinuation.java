/*
 * Holds the suspended state of Multi2.handleContentRequest: the tab's pipeline view model, the
 * request and the AppStateViewModel are kept across suspension, beside result and label.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import app.viewbinding.AppStateViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2", f = "Multi2.kt", l = {191, 195}, m = "handleContentRequest")
public final class HandleContentRequestContinuation extends ContinuationImpl {
    public Multi2.PipelineViewModel state;
    public Object request;
    public AppStateViewModel stack;
    public Object result;
    public int label;
    public final Multi2 this$0;

    public HandleContentRequestContinuation(Multi2 multi2, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = multi2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; re-entry passes null arguments because the saved values
        // live in the fields above.
        this.label |= Integer.MIN_VALUE;
        return Multi2.handleContentRequest(this.this$0, null, null, this);
    }
}
