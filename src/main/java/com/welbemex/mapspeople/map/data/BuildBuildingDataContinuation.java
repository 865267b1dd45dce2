/*
 * Holds the suspended state of MapDataConverter.buildBuildingData: the location, five strings and
 * a list built up before a suspension. Resuming stores the outcome and reenters buildBuildingData
 * with null arguments and this object.
 */
package com.welbemex.mapspeople.map.data;

import com.quadarix.core.MPLocation;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspend state of MapDataConverter.buildBuildingData.
 */
public final class BuildBuildingDataContinuation extends ContinuationImpl {
    /**
     * Values computed before a suspension are parked in these fields so they survive until the
     * method resumes.
     */
    public MPLocation location;
    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    public List list;
    public String fifthString;
    public Object result;
    public int label;

    public final MapDataConverter owner;

    public BuildBuildingDataContinuation(MapDataConverter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks resumption; the low bits keep the suspension point.
        label |= Integer.MIN_VALUE;
        return owner.buildBuildingData(null, null, this);
    }
}
