/*
 * Runs the action held by a ButtonViewModel each time it is invoked. invoke casts its first
 * argument to Unit, builds a new instance through create with the given continuation, and calls
 * invokeSuspend straight away, so each call works on its own copy bound to one continuation.
 */
package com.welbemex.mapspeople.map.itemdetail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ItemDetailShowAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ButtonViewModel host;

    public ItemDetailShowAction(ButtonViewModel host, Continuation continuation) {
        super(2, continuation);
        this.host = host;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new ItemDetailShowAction(host, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((ItemDetailShowAction) create((Unit) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Rethrows if the resumed result is a failure, so the host's action is never run after an
        // error.
        ResultKt.throwOnFailure(o);
        // Runs the host's action unconditionally; unlike the dismiss and directions actions there is
        // no null check here.
        this.host.getAction().invoke();
        return Unit.INSTANCE;
    }
}
