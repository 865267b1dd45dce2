/*
 * Holds the suspended state of AppLinkHandler.getMessagingTabIndex, keeping the MessagingHandler
 * across suspension along with result and label.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import api.MessagingHandler;

@DebugMetadata(c = "welbemex.tordelor.content.AppLinkHandler", f = "AppLinkHandler.kt", l = {84, 89, 93}, m = "getMessagingTabIndex")
public final class MessagingTabIndexContinuation extends ContinuationImpl {
    public MessagingHandler handler;
    public Object result;
    public int label;
    public final AppLinkHandler this$0;

    public MessagingTabIndexContinuation(AppLinkHandler appLinkHandler, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = appLinkHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so getMessagingTabIndex continues from the
        // stored label rather than starting afresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getMessagingTabIndex(this);
    }
}
