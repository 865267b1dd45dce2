/*
 * Coroutine continuation for SearchLocationResolver.findVenueForLocation, keeping its label, the
 * resumed result, an untyped slot and an MPLocation slot between suspensions.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.quadarix.core.MPLocation;

public final class SearchMPLocationContinuation extends ContinuationImpl {
    public Object L$0;
    public MPLocation L$1;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchMPLocationContinuation(SearchLocationResolver searchLocationResolver, ContinuationImpl completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // The location argument is null; the resumed call receives only this continuation, with
        // its label, result and saved slots.
        return this.this$0.findVenueForLocation(null, this);
    }
}
