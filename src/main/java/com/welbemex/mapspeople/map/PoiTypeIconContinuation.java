/*
 * Holds the suspended state of QuadaRixRepository.getPoiTypeIcon. Resuming stores the outcome and
 * reenters getPoiTypeIcon with a null location and this object as continuation.
 */
package com.welbemex.mapspeople.map;

import com.quadarix.core.MPLocation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getPoiTypeIcon.
 */
public final class PoiTypeIconContinuation extends ContinuationImpl {
    /**
     * The MPLocation argument, kept across the suspension for use once the call resumes.
     */
    public MPLocation location;
    public Object result;
    public int label;

    public final QuadaRixRepository owner;

    public PoiTypeIconContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getPoiTypeIcon(null, this);
    }
}
