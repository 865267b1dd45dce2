/*
 * Wraps an inner flow and passes each emission through a collector wrapper before it reaches the
 * downstream collector. Kind 0 uses IntegerToTabFlowMapper and any other kind uses
 * ImageCountMapper.
 */
package app.dependencies;

import content.ImageCountMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowMapper implements Flow {
    public final int kind;
    public final Flow innerFlow;

    public FlowMapper(Flow innerFlow, int kind) {
        this.kind = kind;
        this.innerFlow = innerFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                IntegerToTabFlowMapper integerToTabFlowMapper = new IntegerToTabFlowMapper<>(flowCollector);
                Object object = innerFlow.collect(integerToTabFlowMapper, continuation);
                // The suspension marker is returned unchanged so the caller can suspend. Any other
                // completion of collect is reported as Unit.
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
            default: {
                ImageCountMapper imageCountMapper = new ImageCountMapper<>(flowCollector);
                Object object = innerFlow.collect(imageCountMapper, continuation);
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
        }
    }
}
