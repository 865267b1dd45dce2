/*
 * A Flow over an arbitrary source object whose behaviour is fixed by kind: it collects a
 * SourceFlow through SourceCollector, emits the source itself as its only value, collects an
 * L5.Z_2 through FilterIsInstanceCollector, or collects a Flow through WebStateCollector.
 */
package app.viewbinding;

import app.api.FilterIsInstanceCollector;
import app.web.WebStateCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowAdapterSource implements Flow {
    public final int kind;
    /**
     * Its required type depends on kind; a mismatched value throws ClassCastException only when
     * collect runs.
     */
    public final Object source;

    public FlowAdapterSource(Object object, int value) {
        kind = value;
        source = object;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: 
                SourceFlow array = (SourceFlow) source;
                SourceCollector array2 = new SourceCollector(collector);
                Object array3 = array.collect(array2, continuation);
                return array3 == CoroutineSingletons.COROUTINE_SUSPENDED ? array3 : Unit.INSTANCE;
            case 1: 
                Object object2 = source;
                // Kind 1 behaves like a one-element flow: the source is emitted once, even when it
                // is null, and collection then ends.
                Object object = collector.emit(object2, continuation);
                return object == CoroutineSingletons.COROUTINE_SUSPENDED ? object : Unit.INSTANCE;
            case 2: 
                L5.Z_2 array5 = (L5.Z_2) source;
                FilterIsInstanceCollector object4 = new FilterIsInstanceCollector(collector);
                // The result of collect is ignored; this branch returns COROUTINE_SUSPENDED
                // whatever collect returned.
                array5.collect(object4, continuation);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            default: 
                Flow flow = (Flow) source;
                WebStateCollector collector2 = new WebStateCollector(collector);
                // Suspension is propagated; a finished collection yields Unit.
                Object result = flow.collect(collector2, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
        }
    }
}
