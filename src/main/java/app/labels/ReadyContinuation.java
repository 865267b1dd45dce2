/*
 * Carries the suspended state of LabelCollisionResolver.updateLabels, with fields for a resolver,
 * a maker list and a ready listener, and re-enters that method when resumed.
 */
package app.labels;

import com.quadarix.core.MPReadyListener;

import java.util.List;

import suspending.BaseContinuationImpl;

public final class ReadyContinuation extends BaseContinuationImpl {
    public LabelCollisionResolver savedResolver;
    public List savedMakers;
    public MPReadyListener savedListener;
    public Object result;
    public int label;
    public final LabelCollisionResolver repository;

    public ReadyContinuation(LabelCollisionResolver monitor, BaseContinuationImpl continuation) {
        super(continuation);
        this.repository = monitor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Every argument is null; updateLabels gets this object instead, with the top bit of label
        // marking the call as a resume.
        return this.repository.updateLabels(null, null, null, this);
    }
}
