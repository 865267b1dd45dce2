/*
 * Coroutine step that merges newly built labels into the resolver's labelsById, sets rendering to
 * true and then wakes every thread waiting on the resolver's layoutDone condition.
 */
package app.labels;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoreMarkersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabelCollisionResolver repository;
    public final Map<String, LabelView> markers;

    public StoreMarkersJob(LabelCollisionResolver monitor, Map<String, LabelView> map, Continuation continuation) {
        super(2, continuation);
        this.repository = monitor;
        this.markers = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StoreMarkersJob(this.repository, this.markers, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((StoreMarkersJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ReentrantLock reentrantLock;
        ResultKt.throwOnFailure(obj);
        LabelCollisionResolver labelCollisionResolver = this.repository;
        // The merge runs outside the lock, and a new label overwrites any label already stored
        // under the same id.
        labelCollisionResolver.labelsById.putAll(this.markers);
        reentrantLock = labelCollisionResolver.lock;
        // signalAll requires the lock to be held. Setting rendering under the same lock means a
        // waiter that rechecks rendering after waking sees true.
        reentrantLock.lock();
        try {
            labelCollisionResolver.rendering.set(true);
            labelCollisionResolver.layoutDone.signalAll();
            return Unit.INSTANCE;
        } finally {
            // The unlock sits in finally, so the lock is released on the normal return and also if
            // signalling throws.
            reentrantLock.unlock();
        }
    }
}
