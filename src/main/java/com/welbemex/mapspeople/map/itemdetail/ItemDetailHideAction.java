package com.welbemex.mapspeople.map.itemdetail;

import app.tasks.CallbackAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs the owner's action when an item detail is hidden.
 */
public final class ItemDetailHideAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapItemDetailViewModel owner;

    public ItemDetailHideAction(MapItemDetailViewModel owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ItemDetailHideAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemDetailHideAction) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The action may be null, in which case hiding does nothing.
        CallbackAction callbackAction = this.owner.getActions();
        if (callbackAction != null) {
            callbackAction.invoke();
        }
        return Unit.INSTANCE;
    }
}
