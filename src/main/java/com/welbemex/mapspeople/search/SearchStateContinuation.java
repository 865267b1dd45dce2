/*
 * Coroutine continuation for SearchLocationResolver.searchLocation, keeping its label, the resumed
 * result and one String slot between suspensions.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchStateContinuation extends ContinuationImpl {
    public String L$0;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchStateContinuation(SearchLocationResolver searchLocationResolver, ContinuationImpl completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // All three arguments are null, so only this continuation's fields carry state into the
        // resumed call.
        return this.this$0.searchLocation(null, null, null, this);
    }
}
