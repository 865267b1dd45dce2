/*
 * Suspendable predicate over a ProgressState that answers true for any state other than
 * ProgressState.Disconnected. create stores the incoming state on a fresh instance, invoke runs
 * that instance straight into invokeSuspend, and the Boolean comes back without suspending, so a
 * caller filtering a state stream gets the first value that is not Disconnected.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import status.ProgressState;

@DebugMetadata(c = "welbemex.tordelor.content.ConnectivityMessageViewModel$awaitFirstConnection$2", f = "ConnectivityMessageViewModel.kt", l = {}, m = "invokeSuspend")
public final class AwaitFirstConnectionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object connectionState;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Arity 2 matches Function2: the state plus the continuation.
        AwaitFirstConnectionLambda awaitFirstConnectionLambda = new AwaitFirstConnectionLambda(2, continuation);
        awaitFirstConnectionLambda.connectionState = obj;
        return (Continuation<Unit>) (Continuation) awaitFirstConnectionLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AwaitFirstConnectionLambda) (Object) create((ProgressState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure; otherwise that value is unused.
        ResultKt.throwOnFailure(obj);
        // For example, Disconnected gives false and any other subtype gives true; a null state
        // also gives true, since instanceof is false for null.
        return Boolean.valueOf(!(((ProgressState) this.connectionState) instanceof ProgressState.Disconnected));
    }

    public AwaitFirstConnectionLambda() {
        super(0);
        throw null;
    }

    public AwaitFirstConnectionLambda(int i, Continuation continuation) {
        super(i, continuation);
    }
}
