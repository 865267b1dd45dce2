/*
 * Holds the suspended state of MapDataConverter.resolveBuildingLocation. Resuming stores the
 * outcome and reenters resolveBuildingLocation with a null building and this object as
 * continuation.
 */
package com.welbemex.mapspeople.map.data;

import com.quadarix.core.MPBuilding;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.resolveBuildingLocation.
 */
public final class DataBuildingContinuation extends ContinuationImpl {
    /**
     * The MPBuilding argument, kept across the suspension so it is still available once the call
     * resumes.
     */
    public MPBuilding building;
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public DataBuildingContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.resolveBuildingLocation(null, this);
    }
}
