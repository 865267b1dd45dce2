/*
 * Holds the suspended state of LocationSelector.selectAfterDelay, including the location and score
 * kept across the pause.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.quadarix.core.MPLocation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocationScoreContinuation extends ContinuationImpl {
    public MPLocation location;
    public Float score;
    public Object result;
    public final LocationSelector selector;
    public int label;

    public LocationScoreContinuation(LocationSelector locationSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = locationSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks a resumption under the Kotlin continuation convention;
        // selectAfterDelay is re-entered with null arguments and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.selector.selectAfterDelay(null, null, this);
    }
}
