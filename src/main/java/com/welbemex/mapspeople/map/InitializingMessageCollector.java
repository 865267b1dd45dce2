/*
 * Collects string messages and shows each one in the binding's initializingMessage text view. For
 * each value, invoke builds a fresh collector through create, which stores the value in message.
 * It then runs invokeSuspend on that copy, so no collected value overwrites another collector's
 * state. Each run finishes at once with Unit and never suspends.
 */
package com.welbemex.mapspeople.map;

import com.welbemex.mapspeople.databinding.MpInitializingMapViewModelBinding;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Sets each collected message on the initializing map message text view.
 */
public final class InitializingMessageCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The value passed to create. invokeSuspend reads it back as a String.
     */
    public Object message;

    public final MpInitializingMapViewModelBinding binding;

    public InitializingMessageCollector(MpInitializingMapViewModelBinding binding, Continuation completion) {
        // Arity 2: the collected value plus the continuation.
        super(2, completion);
        this.binding = binding;
    }

    @Override
    public final Continuation create(Object message, Continuation completion) {
        InitializingMessageCollector collector = new InitializingMessageCollector(binding, completion);
        collector.message = message;
        return collector;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The value is cast to String here, so a non-String value fails with ClassCastException
        // before any view is touched.
        return ((InitializingMessageCollector) create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, so setText runs only on success.
        ResultKt.throwOnFailure(result);
        String message = (String) this.message;
        binding.initializingMessage.setText(message);
        return Unit.INSTANCE;
    }
}
