/*
 * A Flow that collects its upstream through one of four wrapping collectors, chosen by kind, and
 * forwards what they pass on to the downstream collector. The kind is fixed at construction, so
 * one instance always applies the same wrapper.
 */
package app.viewbinding;

import app.content.UpdateMarkerFilter;
import app.data.PayloadCollector;
import app.web.WebEventCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowAdapter implements Flow {
    /**
     * 0 uses Multi, 1 UpdateMarkerFilter, 2 WebEventCollector, and any other value
     * PayloadCollector, which requires the upstream to be an L5.Z_2.
     */
    public final int kind;
    public final Flow upstream;

    public FlowAdapter(Flow upstream, int value) {
        this.kind = value;
        this.upstream = upstream;
    }

    // Each kind wraps the downstream collector in its own operator collector.
    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: 
                Flow flow = upstream;
                Multi multiFlow = new Multi(collector);
                Object result = flow.collect(multiFlow, continuation);
                // COROUTINE_SUSPENDED is passed back as is so the caller suspends; any other
                // completion is reported as Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            case 1: 
                Flow flow3 = upstream;
                UpdateMarkerFilter filterFlow = new UpdateMarkerFilter(collector);
                Object result3 = flow3.collect(filterFlow, continuation);
                return result3 == CoroutineSingletons.COROUTINE_SUSPENDED ? result3 : Unit.INSTANCE;
            case 2: 
                Flow flow2 = upstream;
                WebEventCollector filterFlow2 = new WebEventCollector(collector);
                Object result2 = flow2.collect(filterFlow2, continuation);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : Unit.INSTANCE;
            default: 
                // Throws ClassCastException if the upstream is not an L5.Z_2.
                L5.Z_2 array = (L5.Z_2) upstream;
                PayloadCollector array2 = new PayloadCollector(collector);
                // The result of collect is not inspected; this branch returns COROUTINE_SUSPENDED
                // whatever collect returned.
                array.collect(array2, continuation);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
    }
}
