/*
 * Holds the suspended state of ContentRequestRunner.handleWebRequest. The stack entry, controller,
 * pipeline state, error, completion and navigation callbacks and the WebContent are saved in
 * fields so the call can continue where it stopped.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;

import content.stack.MutableContentStackEntry;
import app.viewbinding.AppStateViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.ContentRequestRunner", f = "ContentRequestRunner.kt", l = {113, 114}, m = "handleWebRequest")
public final class HandleWebRequestContinuation extends ContinuationImpl {
    public MutableContentStackEntry request;
    public AppStateViewModel controller;
    public PipelineState tabState;
    public kotlin.jvm.functions.Function1 onError;
    public kotlin.jvm.functions.Function0 onComplete;
    public Function2 onNavigate;
    public WebContent webView;
    public Object result;
    public int label;
    public final ContentRequestRunner this$0;

    public HandleWebRequestContinuation(ContentRequestRunner contentRequestRunner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = contentRequestRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this object as a resumption, so handleWebRequest restores its values
        // from these fields rather than from the null arguments passed here.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleWebRequest(null, null, null, null, null, null, this);
    }
}
