/*
 * Coroutine continuation for SearchLocationResolver.findLocationWithFilter, keeping its label, the
 * resumed result, a String slot and a resolver slot between suspensions.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchRetryContinuation extends ContinuationImpl {
    public String L$0;
    public SearchLocationResolver L$1;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchRetryContinuation(SearchLocationResolver searchLocationResolver, ContinuationImpl completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // All three arguments are null; the resumed call depends only on this continuation's
        // label, result and slots.
        return this.this$0.findLocationWithFilter(null, null, null, this);
    }
}
