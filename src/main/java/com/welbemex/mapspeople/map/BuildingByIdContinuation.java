/*
 * Holds the suspended state of QuadaRixRepository.getBuildingById. Resuming records the outcome
 * and reenters getBuildingById with a null id and this object as continuation.
 */
package com.welbemex.mapspeople.map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getBuildingById.
 */
public final class BuildingByIdContinuation extends ContinuationImpl {
    /**
     * String input kept so it outlives the suspension.
     */
    public String text;
    public Object result;
    public int label;
    public final QuadaRixRepository owner;

    public BuildingByIdContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags resumption; the low bits still name the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getBuildingById(null, this);
    }
}
