/*
 * A Flow whose collect hands the upstream flow a collector that wraps the downstream one, with the
 * wrapper chosen by mode. The upstream is cast to the type that mode expects, so a mismatched flow
 * and mode fails with ClassCastException only when collection starts.
 */
package app.toolbar;

import L5.K_2;
import L5.T_2;
import app.api.ConfigMapCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ToolbarFlowCollector implements Flow {
    public final int mode;    // 0 = upstream collected through FilterTrueCollector, otherwise through ConfigMapCollector
    public final Flow upstream;

    public ToolbarFlowCollector(Flow upstream, int mode) {
        this.mode = mode;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (mode) {
            case 0: {
                T_2 source = (T_2) this.upstream;
                Object result = source.collect(new FilterTrueCollector<>(flowCollector), continuation);
                // Passes on the suspension marker so the caller suspends too; any other upstream
                // result completes as Unit.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            default: {
                K_2 source = (K_2) this.upstream;
                // Same contract as the mode 0 branch, but with the other wrapper and upstream
                // type.
                Object result = source.collect(new ConfigMapCollector<>(flowCollector), continuation);
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
        }
    }
}
