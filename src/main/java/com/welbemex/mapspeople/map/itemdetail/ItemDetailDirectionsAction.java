/*
 * Coroutine body for the item detail's directions clicks; MapItemDetailBinder casts it to suspend
 * (Unit) -> Unit and collects clicks with it. Each click goes through invoke, which creates a
 * fresh instance bound to the same owner and runs invokeSuspend. The owner's action is therefore
 * fetched at click time, not at bind time.
 */
package com.welbemex.mapspeople.map.itemdetail;

import app.tasks.CallbackAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs the owner's action when the item detail's directions button is clicked.
 */
public final class ItemDetailDirectionsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapItemDetailViewModel owner;

    public ItemDetailDirectionsAction(MapItemDetailViewModel owner, Continuation continuation) {
        // Arity 2 covers the clicked Unit plus the continuation.
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The Unit argument is not kept; only the owner carries over to the new instance.
        return new ItemDetailDirectionsAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemDetailDirectionsAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the action never runs in that
        // case.
        ResultKt.throwOnFailure(obj);
        // The action may be null, in which case the click does nothing.
        CallbackAction callbackAction = this.owner.getActions();
        if (callbackAction != null) {
            callbackAction.invoke();
        }
        return Unit.INSTANCE;
    }
}
