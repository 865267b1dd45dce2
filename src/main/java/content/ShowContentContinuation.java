/*
 * Holds the suspended state of ContentRequestRunner.showContent, keeping the content callback
 * across its suspension alongside result and label.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.content.ContentRequestRunner", f = "ContentRequestRunner.kt", l = 227, m = "showContent")
public final class ShowContentContinuation extends ContinuationImpl {
    public kotlin.jvm.functions.Function0 content;
    public Object result;
    public int label;
    public final ContentRequestRunner this$0;

    public ShowContentContinuation(ContentRequestRunner contentRequestRunner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = contentRequestRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so showContent continues from the saved step with the
        // callback stored above.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.showContent(null, null, null, null, this);
    }
}
