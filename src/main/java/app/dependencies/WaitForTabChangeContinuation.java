/*
 * Continuation state for the suspending waitForTabChange. On resume it stores the result, sets the
 * sign bit of label and calls waitForTabChange again, passing itself.
 */
package app.dependencies;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.dependencies.EntryPointDependenciesImpl", f = "EntryPointDependenciesImpl.kt", l = {932, 937}, m = "waitForTabChange")
public final class WaitForTabChangeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final EntryPointDependenciesImpl dependencies;

    public WaitForTabChangeContinuation(EntryPointDependenciesImpl entryPointDependenciesImpl, ContinuationImpl continuation) {
        super(continuation);
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Setting the sign bit keeps the lower bits of label while marking that this call is a
        // resumption rather than a new call.
        this.label |= Integer.MIN_VALUE;
        return EntryPointDependenciesImpl.waitForTabChange(dependencies, 0, this);
    }
}
