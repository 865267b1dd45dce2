/*
 * Holds the suspended state of LocationUpdater.moveToCurrentLocation. L$0 keeps a Location across
 * the suspension, label records the resume point and result receives the resumed value.
 */
package com.welbemex.mapspeople.location;

import android.location.Location;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchLastLocationContinuation extends ContinuationImpl {
    public Location L$0;
    public int label;
    public Object result;
    public final LocationUpdater this$0;

    public FetchLastLocationContinuation(LocationUpdater locationUpdater, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = locationUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so moveToCurrentLocation continues from label using this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.moveToCurrentLocation(this);
    }
}
