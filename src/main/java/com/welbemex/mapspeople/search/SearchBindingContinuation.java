/*
 * Coroutine continuation for LocationSearcher.fetchMenuInfos: it keeps the label of the suspension
 * point and the value the coroutine resumes with, and on resumption re-enters fetchMenuInfos with
 * itself so the call can pick up from that label.
 */
package com.welbemex.mapspeople.search;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchBindingContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final LocationSearcher this$0;

    public SearchBindingContinuation(LocationSearcher locationSearcher, ContinuationImpl completion) {
        super(completion);
        this.this$0 = locationSearcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption of this continuation
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchMenuInfos(this);
    }
}
