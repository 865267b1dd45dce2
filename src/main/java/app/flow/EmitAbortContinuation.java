/*
 * Holds the suspension state for one emitAbort call: the collector, the last result and the resume
 * label.
 */
package app.flow;

@q5.e_2(c = "kotlinx.coroutines.flow.FlowKt__LimitKt", f = "Limit.kt", l = 73, m = "emitAbort$FlowKt__LimitKt")
public final class EmitAbortContinuation<T> extends q5.c_2 {
    public FlowCollector collector;
    public Object result;
    public int resumeState;

    public EmitAbortContinuation() {
        super(null);
        // Always throws; only the completion-taking constructor is usable.
        throw null;
    }

    public EmitAbortContinuation(final o5.e_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the top bit of resumeState marks the re-entry as a resumption before C7.c_2.b is
        // called with this continuation.
        this.resumeState |= 0x80000000;
        C7.c_2.b(null, null, this);
        // The value returned by that call is discarded; COROUTINE_SUSPENDED is returned instead.
        return p5.a_2.COROUTINE_SUSPENDED;
    }
}
