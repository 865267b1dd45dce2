/*
 * Holds the suspended state of ContentRequestRunner.runContentRequest: the stack entry,
 * controller, pipeline state, error and completion callbacks and a pending value are kept across
 * suspension, next to result and label.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import content.stack.ContentStackEntry;
import app.viewbinding.AppStateViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.ContentRequestRunner", f = "ContentRequestRunner.kt", l = {64, 67, 77}, m = "runContentRequest")
public final class RunContentRequestContinuation extends ContinuationImpl {
    public ContentStackEntry request;
    public AppStateViewModel controller;
    public PipelineState tabState;
    public kotlin.jvm.functions.Function1 onError;
    public kotlin.jvm.functions.Function0 onComplete;
    public Object pending;
    public Object result;
    public int label;
    public final ContentRequestRunner this$0;

    public RunContentRequestContinuation(ContentRequestRunner contentRequestRunner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = contentRequestRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells runContentRequest this is a resumption, so it reads its state from
        // these fields instead of the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runContentRequest(null, null, null, null, null, null, this);
    }
}
