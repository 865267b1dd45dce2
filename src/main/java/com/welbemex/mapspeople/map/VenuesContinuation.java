/*
 * Holds the suspended state of QuadaRixRepository.getVenues. Resuming stores the outcome in result
 * and calls getVenues again with this object as continuation.
 */
package com.welbemex.mapspeople.map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getVenues.
 */
public final class VenuesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final QuadaRixRepository owner;

    public VenuesContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks label as resumed; the lower bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getVenues(this);
    }
}
