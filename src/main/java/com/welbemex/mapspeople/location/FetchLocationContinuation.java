/*
 * Holds the suspended state of LocationUpdater.fetchCurrentLocation, with label as the resume
 * point and result as the value it resumes with; invokeSuspend re-enters fetchCurrentLocation with
 * itself.
 */
package com.welbemex.mapspeople.location;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchLocationContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final LocationUpdater this$0;

    public FetchLocationContinuation(LocationUpdater locationUpdater, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = locationUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchCurrentLocation(this);
    }
}
