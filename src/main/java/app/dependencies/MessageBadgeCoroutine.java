/*
 * Suspend lambda of three arguments that combines a badge with a visibility flag. It returns the
 * badge when the flag is true and BottomTabBadge.None when it is false.
 */
package app.dependencies;

import bottomnavigation.BottomTabBadge;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "welbemex.tordelor.dependencies.EntryPointDependenciesImpl$messageBadgeConfiguration$1", f = "EntryPointDependenciesImpl.kt", l = {}, m = "invokeSuspend")
public final class MessageBadgeCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Filled in on a fresh instance by each invoke, so every call reads its own arguments.
    public BottomTabBadge badge;
    public boolean visible;

    public MessageBadgeCoroutine(int n, Continuation continuation) {
        super(n, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        BottomTabBadge bottomTabBadge = (BottomTabBadge) object;
        // The second argument is unboxed, so a null flag throws NullPointerException.
        boolean booleanValue = (Boolean) object2;
        Continuation continuation = (Continuation) object3;
        MessageBadgeCoroutine coroutine = new MessageBadgeCoroutine(3, continuation);
        coroutine.badge = bottomTabBadge;
        coroutine.visible = booleanValue;
        // The body is run at once and contains no suspension point, so this returns the badge
        // result directly.
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        BottomTabBadge bottomTabBadge = this.badge;
        return !visible ? BottomTabBadge.None.INSTANCE : bottomTabBadge;
    }
}
