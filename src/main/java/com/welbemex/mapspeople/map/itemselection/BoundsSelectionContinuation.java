/*
 * Holds the suspended state of BuildingSelector.select: the config being worked on, the last
 * resumed result and the state label.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BoundsSelectionContinuation extends ContinuationImpl {
    public MapItemSelectionConfig location;
    public Object result;
    public final BuildingSelector selector;
    public int label;

    public BoundsSelectionContinuation(BuildingSelector buildingSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = buildingSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label follows the Kotlin convention for marking a resumption;
        // select is re-entered with a null config and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.selector.select(null, this);
    }
}
