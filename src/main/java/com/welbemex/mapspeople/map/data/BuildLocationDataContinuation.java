/*
 * Holds the suspended state of MapDataConverter.buildLocationData: the location, seven strings and
 * a list collected so far. Resuming records the outcome and reenters buildLocationData with a null
 * argument and this object.
 */
package com.welbemex.mapspeople.map.data;

import com.quadarix.core.MPLocation;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.buildLocationData.
 */
public final class BuildLocationDataContinuation extends ContinuationImpl {
    /**
     * Each field keeps a value gathered before a suspension so it is still there when the method
     * continues.
     */
    public MPLocation location;
    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    public String fifthString;
    public String sixthString;
    public List list;
    public String seventhString;
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public BuildLocationDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags label as resumed; the lower bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.buildLocationData(null, this);
    }
}
