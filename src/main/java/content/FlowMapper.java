/*
 * A Flow that forwards collection to a source flow through a wrapping collector chosen by mode.
 * Mode 0 wraps the downstream collector in MappedFlowCollector and collects source directly; any
 * other mode casts source to L5.Y_2 and collects its b field through RequestListMapper.
 */
package content;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import content.stack.RequestListMapper;

public final class FlowMapper implements Flow {
    public final Flow source;
    public final int mode;

    public FlowMapper(Object obj, int i) {
        this.mode = i;
        // The cast runs at construction, so a non-Flow argument fails here rather than at collect.
        this.source = (Flow) obj;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.mode) {
            case 0:
                MappedFlowCollector mappedFlowCollector = new MappedFlowCollector<>(flowCollector);
                Object collect = this.source.collect(mappedFlowCollector, continuation);
                // COROUTINE_SUSPENDED is passed through so the caller suspends too; any other
                // completion is reported as Unit.
                return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
            default:
                // A source that is not an L5.Y_2 throws ClassCastException here.
                L5.Y_2 wrapper = (L5.Y_2) this.source;
                RequestListMapper requestListMapper = new RequestListMapper<>(flowCollector);
                Object collect2 = ((Flow) wrapper.b).collect(requestListMapper, continuation);
                return collect2 == CoroutineSingletons.COROUTINE_SUSPENDED ? collect2 : Unit.INSTANCE;
        }
    }
}
