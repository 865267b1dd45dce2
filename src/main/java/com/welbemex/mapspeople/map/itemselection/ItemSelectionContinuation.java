/*
 * Holds the suspended state of VenueSelector.select: the config being handled, the last resumed
 * result and the state label.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemSelectionContinuation extends ContinuationImpl {
    public MapItemSelectionConfig location;
    public Object result;
    public final VenueSelector selector;
    public int label;

    public ItemSelectionContinuation(VenueSelector venueSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = venueSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label marks a resumption under the Kotlin convention; select is
        // re-entered with a null config and this object.
        this.label |= Integer.MIN_VALUE;
        return this.selector.select(null, this);
    }
}
