/*
 * Coroutine continuation that lets SearchLocationResolver.findLocationByExternalId suspend and
 * resume: it saves the label, the resumed result and three slots L$0 to L$2 for state held between
 * calls, then re-enters that method with itself.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchLocationsContinuation extends ContinuationImpl {
    public String L$0;
    public Object L$1;
    public SearchLocationResolver L$2;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchLocationsContinuation(SearchLocationResolver searchLocationResolver, ContinuationImpl completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // Passes null for every argument and this continuation last, so the resumed call has only
        // the label, result and saved slots to go on.
        return this.this$0.findLocationByExternalId(null, null, this);
    }
}
