/*
 * Refreshes every tab except the selected one. It walks the tab list held in the Multi's current
 * tab state and calls Multi.refreshTab with true for each PipelineConfig whose position differs
 * from the selected index.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import content.pipeline.PipelineConfig;

@DebugMetadata(c = "welbemex.tordelor.content.Multi$refreshAllButActiveTab$1", f = "Multi.kt", l = {}, m = "invokeSuspend")
public final class RefreshAllButActiveTabLambda extends SuspendLambda implements Function2 {
    public final Multi this$0;

    public RefreshAllButActiveTabLambda(Multi multi, Continuation continuation) {
        super(2, continuation);
        this.this$0 = multi;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RefreshAllButActiveTabLambda(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshAllButActiveTabLambda) (Object) create((I5.E_2) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Multi multi = this.this$0;
        int i = 0;
        for (Object obj2 : ((DistanceMatrixRequester) multi.tabsState.b.getValue()).tabs) {
            int i2 = i + 1;
            // Only reached if the counter wraps past Integer.MAX_VALUE.
            if (i < 0) {
                l5.h_2.x();
                throw null;
            }
            PipelineConfig pipelineConfig = (PipelineConfig) obj2;
            // The selected index is reread on each pass; e.g. with three tabs and index 1
            // selected, tabs 0 and 2 are refreshed and tab 1 is left alone.
            if (i != ((DistanceMatrixRequester) multi.tabsState.b.getValue()).selectedIndex) {
                Multi.refreshTab(pipelineConfig, true);
            }
            i = i2;
        }
        return Unit.INSTANCE;
    }
}
