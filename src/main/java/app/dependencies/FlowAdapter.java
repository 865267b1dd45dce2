/*
 * Wraps an inner flow and relays its values to the downstream collector through a mapper chosen by
 * kind: HasErrorMapper for kind 0, ResultMapper otherwise.
 */
package app.dependencies;

import content.ResultMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowAdapter implements Flow {
    public final int kind;
    public final Flow innerFlow;

    public FlowAdapter(Flow innerFlow, int kind) {
        this.kind = kind;
        this.innerFlow = innerFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                HasErrorMapper hasErrorMapper = new HasErrorMapper<>(flowCollector);
                Object object = innerFlow.collect(hasErrorMapper, continuation);
                // When inner collection suspends, the COROUTINE_SUSPENDED marker is passed up so
                // the caller suspends too. Any other outcome is reported as Unit.
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
            default: {
                // This branch requires the inner flow to be an L5.M_2 and calls its d method
                // instead of collect; any other flow type throws ClassCastException.
                Object object = ((L5.M_2) innerFlow).d(new ResultMapper<>(flowCollector), continuation);
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
        }
    }
}
