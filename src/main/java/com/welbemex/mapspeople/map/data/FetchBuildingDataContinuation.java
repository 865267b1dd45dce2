/*
 * Holds the suspended state of MapDataConverter.fetchBuildingData. Resuming stores the outcome in
 * result and reenters fetchBuildingData with a null argument and this object as continuation.
 */
package com.welbemex.mapspeople.map.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.fetchBuildingData.
 */
public final class FetchBuildingDataContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public FetchBuildingDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.fetchBuildingData(null, this);
    }
}
