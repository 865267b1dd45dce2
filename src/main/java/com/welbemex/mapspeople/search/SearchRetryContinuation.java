package com.welbemex.mapspeople.search;

/**
 * Continuation for findLocationWithFilter; L$1 keeps a resolver reference alive across a
 * suspension point.
 */
public final class SearchRetryContinuation extends q5.c_2 {
    public String L$0;
    public SearchLocationResolver L$1;
    public int label;
    public Object result;
    public final SearchLocationResolver this$0;

    public SearchRetryContinuation(SearchLocationResolver searchLocationResolver, q5.c_2 completion) {
        super(completion);
        this.this$0 = searchLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        // Three null arguments are ignored once label carries the resumption flag.
        return this.this$0.findLocationWithFilter(null, null, null, this);
    }
}
