/*
 * Coroutine continuation for SearchLocationResolver.searchLocationByName, keeping its label, the
 * resumed result and two String slots between suspensions.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchQueryContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchQueryContinuation(SearchLocationResolver searchLocationResolver, ContinuationImpl completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // Both arguments are passed as null, so the resumed call gets its state only from this
        // continuation's fields.
        return this.this$0.searchLocationByName(null, null, this);
    }
}
