/*
 * Holds the suspended state of the initializer's configureBottomNavigation call: result receives
 * the value it resumes with and label tracks the step reached.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer", f = "Modo4ContentInitializer.kt", l = {364, 368}, m = "configureBottomNavigation")
public final class ConfigureBottomNavContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Modo4ContentInitializer this$0;

    public ConfigureBottomNavContinuation(Modo4ContentInitializer modoContentInitializer, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = modoContentInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as a resumption, so re-entering
        // configureBottomNavigation with it continues the saved step instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.configureBottomNavigation(null, this);
    }
}
