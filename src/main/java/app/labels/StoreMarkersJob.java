package app.labels;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import continuation.Continuation2;
import functions.SuspendFunction2;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that publishes newly built labels to the resolver and wakes threads waiting for
 * layout.
 */
public final class StoreMarkersJob extends ContinuationImpl implements SuspendFunction2 {
    public final LabelCollisionResolver repository;
    public final Map<String, LabelView> markers;

    public StoreMarkersJob(LabelCollisionResolver monitor, Map<String, LabelView> map, Continuation2 continuation) {
        super(2, continuation);
        this.repository = monitor;
        this.markers = map;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new StoreMarkersJob(this.repository, this.markers, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((StoreMarkersJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ReentrantLock reentrantLock;
        ResultKt.throwOnFailure(obj);
        LabelCollisionResolver labelCollisionResolver = this.repository;
        // Existing ids are overwritten by entries with the same key.
        labelCollisionResolver.labelsById.putAll(this.markers);
        reentrantLock = labelCollisionResolver.lock;
        // The condition signal requires holding the lock that owns layoutDone.
        reentrantLock.lock();
        try {
            // Set before signalling so woken waiters see rendering as true.
            labelCollisionResolver.rendering.set(true);
            labelCollisionResolver.layoutDone.signalAll();
            return Unit.INSTANCE;
        } finally {
            reentrantLock.unlock();
        }
    }
}
