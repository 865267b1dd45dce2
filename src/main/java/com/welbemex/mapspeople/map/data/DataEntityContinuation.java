/*
 * Holds the suspended state of MapDataConverter.buildVenueData: the entity plus five strings
 * gathered before a suspension. Resuming records the outcome and reenters buildVenueData with a
 * null argument and this object.
 */
package com.welbemex.mapspeople.map.data;

import com.quadarix.core.MPEntity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.buildVenueData.
 */
public final class DataEntityContinuation extends ContinuationImpl {
    /**
     * The entity and the strings below hold values already worked out, so they are still there
     * after the call resumes.
     */
    public MPEntity entity;
    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    public String fifthString;
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public DataEntityContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags label as resumed; the lower bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.buildVenueData(null, this);
    }
}
