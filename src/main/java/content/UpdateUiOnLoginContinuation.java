/*
 * Holds the suspended state of the initializer's updateUiOnLogin call: result receives the resume
 * value and label records the step reached.
 */
package content;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer", f = "Modo4ContentInitializer.kt", l = {240, 249}, m = "updateUiOnLogin")
public final class UpdateUiOnLoginContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Modo4ContentInitializer this$0;

    public UpdateUiOnLoginContinuation(Modo4ContentInitializer modoContentInitializer, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = modoContentInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so updateUiOnLogin continues from the saved
        // step instead of treating this as a fresh call.
        this.label |= Integer.MIN_VALUE;
        return Modo4ContentInitializer.updateUiOnLogin(this.this$0, null, this);
    }
}
