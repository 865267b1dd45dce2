/*
 * A Flow that wraps the downstream collector in FilterNavigationActionCollector when kind is 0 and
 * in ToolbarCollector for any other kind, then collects the upstream through that wrapper.
 */
package app.viewbinding;

import app.toolbar.ToolbarCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowMapper implements Flow {
    /**
     * Zero picks the navigation-action collector; every other value, negatives included, picks the
     * toolbar collector.
     */
    public final int kind;
    public final Flow upstream;

    public FlowMapper(Flow upstream, int value) {
        kind = value;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: 
                Flow flow = upstream;
                FilterNavigationActionCollector filter = new FilterNavigationActionCollector(collector);
                Object result = flow.collect(filter, continuation);
                // COROUTINE_SUSPENDED is handed back as is so the caller suspends; a completed
                // collection yields Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            default: 
                Flow flow2 = upstream;
                ToolbarCollector filter2 = new ToolbarCollector(collector);
                Object result2 = flow2.collect(filter2, continuation);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : Unit.INSTANCE;
        }
    }
}
