/*
 * Holds the suspended state of SearchResultSelector.select: the config in use, the last resumed
 * result and the state label.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ZoneSelectionContinuation extends ContinuationImpl {
    public MapItemSelectionConfig location;
    public Object result;
    public final SearchResultSelector selector;
    public int label;

    public ZoneSelectionContinuation(SearchResultSelector searchResultSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = searchResultSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label marks this as a resumption under the Kotlin convention;
        // select is re-entered with a null config and this object.
        this.label |= Integer.MIN_VALUE;
        return this.selector.select(null, this);
    }
}
