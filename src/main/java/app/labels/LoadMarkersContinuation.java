/*
 * Holds the suspended state of LabelCollisionResolver.applyLayout and re-enters that method when
 * resumed.
 */
package app.labels;

import java.util.HashMap;

import suspending.BaseContinuationImpl;

public final class LoadMarkersContinuation extends BaseContinuationImpl {
    public LabelCollisionResolver savedResolver;
    public HashMap savedMarkers;
    public Object result;
    public int label;
    public final LabelCollisionResolver repository;

    public LoadMarkersContinuation(LabelCollisionResolver monitor, BaseContinuationImpl continuation) {
        super(continuation);
        this.repository = monitor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set on every resume, while the lower bits keep the step to
        // continue from; result carries the resumed value.
        this.label |= Integer.MIN_VALUE;
        return LabelCollisionResolver.applyLayout(this.repository, null, this);
    }
}
