package app.flow;

@q5.e_2(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class OnSubscriptionContinuation extends q5.c_2 {
    public Object result;
    public int resumeState;
    public SubscribedFlowCollector subscription;
    public M5.x_2 lock;
    public final SubscribedFlowCollector<Object> collector;

    public OnSubscriptionContinuation(final SubscribedFlowCollector collector, final q5.c_2 continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets bit 31 of resumeState and leaves its lower bits as they were.
        this.resumeState |= 0x80000000;
        // Re-enters onSubscription with this object so it can pick up its saved fields.
        return this.collector.onSubscription(this);
    }
}
