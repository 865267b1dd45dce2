/*
 * Holds the suspended state of MapDataConverter.findBuildingData. Resuming stores the outcome and
 * reenters findBuildingData with two null arguments and this object as continuation.
 */
package com.welbemex.mapspeople.map.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.findBuildingData.
 */
public final class FindBuildingDataContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public FindBuildingDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.findBuildingData(null, null, this);
    }
}
