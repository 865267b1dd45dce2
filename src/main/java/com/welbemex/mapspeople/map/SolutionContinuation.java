/*
 * Holds the suspended state of QuadaRixRepository.getSolution. Resuming stores the outcome in
 * result and calls getSolution again with this object as continuation.
 */
package com.welbemex.mapspeople.map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getSolution.
 */
public final class SolutionContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final QuadaRixRepository owner;

    public SolutionContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getSolution(this);
    }
}
