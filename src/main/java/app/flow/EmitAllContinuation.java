/*
 * Holds the suspension state of an emitAllImpl call: collector, source, channel, the ownsChannel
 * flag, the last result and the resume label.
 */
package app.flow;

@q5.e_2(c = "kotlinx.coroutines.flow.FlowKt__ChannelsKt", f = "Channels.kt", l = {36, 37}, m = "emitAllImpl$FlowKt__ChannelsKt")
public final class EmitAllContinuation<T> extends q5.c_2 {
    public FlowCollector collector;
    public K5.w_2 source;
    public K5.j_2 channel;
    public boolean ownsChannel;
    public Object result;
    public int resumeState;

    public EmitAllContinuation() {
        super(null);
        // Always throws; only the completion-taking constructor is usable.
        throw null;
    }

    public EmitAllContinuation(final o5.e_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        // Marks resumeState with its top bit, then re-enters F7.h_2.f with this continuation and
        // returns whatever that call returns.
        return F7.h_2.f(null, null, false, this);
    }
}
