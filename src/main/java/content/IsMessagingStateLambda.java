/*
 * Suspendable predicate over LoginReferrer: true when the value is LoggedIn or LoggedOut, false
 * for any other subtype or null. create stores the value on a fresh instance and invoke runs it
 * directly, so the answer returns without suspending.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import login.LoginReferrer;

@DebugMetadata(c = "welbemex.tordelor.content.AppLinkHandler$getMessagingTabIndex$2", f = "AppLinkHandler.kt", l = {}, m = "invokeSuspend")
public final class IsMessagingStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        IsMessagingStateLambda isMessagingStateLambda = new IsMessagingStateLambda(2, continuation);
        isMessagingStateLambda.value = obj;
        return (Continuation<Unit>) (Continuation) isMessagingStateLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IsMessagingStateLambda) (Object) create((LoginReferrer) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume value; otherwise that value is unused.
        ResultKt.throwOnFailure(obj);
        LoginReferrer loginReferrer = (LoginReferrer) this.value;
        // For example, LoggedOut gives true, while any LoginReferrer subtype other than those two
        // gives false.
        return Boolean.valueOf((loginReferrer instanceof LoginReferrer.LoggedIn) || (loginReferrer instanceof LoginReferrer.LoggedOut));
    }

    public IsMessagingStateLambda() {
        super(0);
        throw null;
    }

    public IsMessagingStateLambda(int i, Continuation continuation) {
        super(i, continuation);
    }
}
