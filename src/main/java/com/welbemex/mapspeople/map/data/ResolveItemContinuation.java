/*
 * Holds the suspended state of MapDataConverter.Companion.resolveItem. Resuming stores the outcome
 * and reenters resolveItem on the companion with two null arguments and this object.
 */
package com.welbemex.mapspeople.map.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.Companion.resolveItem.
 */
public final class ResolveItemContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MapDataConverter.Companion owner;

    public ResolveItemContinuation(MapDataConverter.Companion owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags label as resumed; the lower bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.resolveItem(null, null, this);
    }
}
