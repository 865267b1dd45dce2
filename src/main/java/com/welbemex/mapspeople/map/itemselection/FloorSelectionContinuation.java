/*
 * Holds the suspended state of LocationSelector.select: the config being selected, the last
 * resumed result and the state label.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FloorSelectionContinuation extends ContinuationImpl {
    public MapItemSelectionConfig location;
    public Object result;
    public final LocationSelector selector;
    public int label;

    public FloorSelectionContinuation(LocationSelector locationSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = locationSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks a resumption under the Kotlin continuation convention;
        // select is re-entered with a null config and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.selector.select(null, this);
    }
}
