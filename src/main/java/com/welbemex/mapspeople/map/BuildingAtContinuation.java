/*
 * Holds the suspended state of QuadaRixRepository.getBuildingAt. Resuming stores the outcome and
 * reenters getBuildingAt with null for the location and this object as continuation.
 */
package com.welbemex.mapspeople.map;

import com.quadarix.core.models.MPLatLng;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of QuadaRixRepository.getBuildingAt.
 */
public final class BuildingAtContinuation extends ContinuationImpl {
    /**
     * The location argument, kept so it is still available after the call resumes.
     */
    public MPLatLng location;
    public Object result;
    public int label;

    public final QuadaRixRepository owner;

    public BuildingAtContinuation(QuadaRixRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the resumption; the remaining bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.getBuildingAt(null, this);
    }
}
