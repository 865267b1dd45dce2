/*
 * Runs the optional callback held by a MapItemDetailViewModel when it is invoked. create makes a
 * fresh instance bound to the owner and the given continuation. invoke builds that instance and
 * runs invokeSuspend at once with Unit, ignoring its first argument beyond the cast.
 */
package com.welbemex.mapspeople.map.itemdetail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemDetailDismissAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapItemDetailViewModel owner;

    public ItemDetailDismissAction(MapItemDetailViewModel owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ItemDetailDismissAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemDetailDismissAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown here, before the owner is touched.
        ResultKt.throwOnFailure(obj);
        Function0 function0 = this.owner.getCallbacks();
        // When the owner has no callback set, the action does nothing and still completes with
        // Unit.
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
