/*
 * Coroutine step that takes a label's ground overlay, set by SetTileOverlayJob, off the map.
 */
package app.labels;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.google.android.gms.maps.model.GroundOverlay;

public final class DisposeMapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabelView state;

    public DisposeMapJob(LabelView labelView, Continuation continuation) {
        super(2, continuation);
        this.state = labelView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DisposeMapJob(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DisposeMapJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume before anything on the map is touched.
        ResultKt.throwOnFailure(obj);
        GroundOverlay overlay = this.state.tileOverlay;
        // A label that never got an overlay, or whose addGroundOverlay returned null, has a null
        // field and is skipped.
        if (overlay != null) {
            // The field is not reset, so afterwards it still refers to the removed overlay.
            overlay.remove();
        }
        return Unit.INSTANCE;
    }
}
