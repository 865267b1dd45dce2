/*
 * Holds the suspended state of QuadaRixRepository.getAppConfig. Resuming stores the outcome in
 * result and calls getAppConfig again with this object as its continuation.
 */
package com.welbemex.mapspeople.map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getAppConfig.
 */
public final class AppConfigContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final QuadaRixRepository owner;

    public AppConfigContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks label as resumed, while the lower bits keep the suspension
        // point.
        label |= Integer.MIN_VALUE;
        return owner.getAppConfig(this);
    }
}
