/*
 * Forwards each emitted tab index to the Multi2 view model's selectedTab holder. create unboxes
 * the emitted Number into tabIndex on a fresh instance, and invokeSuspend passes it to
 * selectedTab.k without suspending.
 */
package content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$3", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class TabSelectionCollector extends SuspendLambda implements Function2 {
    public int tabIndex;
    public final Multi2 this$0;

    public TabSelectionCollector(Multi2 multi2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = multi2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        TabSelectionCollector tabSelectionCollector = new TabSelectionCollector(this.this$0, continuation);
        // Any Number is accepted and narrowed by intValue; e.g. a Long 3 becomes 3, while a
        // non-Number throws ClassCastException.
        tabSelectionCollector.tabIndex = ((Number) obj).intValue();
        return (Continuation<Unit>) (Continuation) tabSelectionCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        Continuation continuation = (Continuation) obj2;
        return ((TabSelectionCollector) (Object) create(Integer.valueOf(intValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Each run passes only its own tabIndex, so the most recent emission decides the value
        // handed on.
        this.this$0.viewModel.selectedTab.k(this.tabIndex);
        return Unit.INSTANCE;
    }
}
