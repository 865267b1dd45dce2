/*
 * Holds the suspended state of MapDataConverter.findVenueData. Resuming stores the outcome and
 * reenters findVenueData with a null argument and this object as continuation.
 */
package com.welbemex.mapspeople.map.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.findVenueData.
 */
public final class FindVenueDataContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public FindVenueDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.findVenueData(null, this);
    }
}
