/*
 * Holds the suspended state of AppDependencies.createMapState between resumptions. L$0, L$1, L$2
 * and Z$0 keep its locals, label records where it stopped, and result receives the value it
 * resumes with.
 */
package com.welbemex.mapspeople.dependencies;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

public final class LoadContinuation extends ContinuationImpl {
    public MapItemSelectionConfig L$0;
    public Function1 L$1;
    public Function0 L$2;
    public boolean Z$0;
    public int label;
    public Object result;
    public final AppDependencies this$0;

    public LoadContinuation(AppDependencies appDependencies, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = appDependencies;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resume, so createMapState reads its state from this object
        // and ignores the null and false arguments passed below.
        this.label |= Integer.MIN_VALUE;
        return AppDependencies.createMapState(this.this$0, null, false, null, null, this);
    }
}
