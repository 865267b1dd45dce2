/*
 * Holds the suspended state of QuadaRixRepository.getVenueById. Resuming stores the outcome and
 * reenters getVenueById with a null key and this object as continuation.
 */
package com.welbemex.mapspeople.map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getVenueById.
 */
public final class VenueByIdContinuation extends ContinuationImpl {
    /**
     * Venue key kept so it is still available after the call resumes.
     */
    public String key;
    public Object result;
    public int label;

    public final QuadaRixRepository owner;

    public VenueByIdContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getVenueById(null, this);
    }
}
