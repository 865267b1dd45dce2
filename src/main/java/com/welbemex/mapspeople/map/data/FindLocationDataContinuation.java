/*
 * Holds the suspended state of MapDataConverter.findLocationData. Resuming records the outcome and
 * reenters findLocationData with three null arguments and this object as continuation.
 */
package com.welbemex.mapspeople.map.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.findLocationData.
 */
public final class FindLocationDataContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public FindLocationDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags label as resumed; the lower bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.findLocationData(null, null, null, this);
    }
}
