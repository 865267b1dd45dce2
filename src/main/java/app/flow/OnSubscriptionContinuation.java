/*
 * Suspension state for SubscribedFlowCollector.onSubscription, holding the collector it resumes,
 * the last result and the resume label.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.SubscribedFlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;

@DebugMetadata(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class OnSubscriptionContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public SubscribedFlowCollector subscription;
    public SafeCollector lock;
    // Fixed at construction; invokeSuspend re-enters onSubscription on this same collector.
    public final SubscribedFlowCollector<Object> collector;

    public OnSubscriptionContinuation(final SubscribedFlowCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit of resumeState marks the call as a resumption, and the result is stored
        // before onSubscription is re-entered.
        this.resumeState |= 0x80000000;
        return this.collector.onSubscription(this);
    }
}
