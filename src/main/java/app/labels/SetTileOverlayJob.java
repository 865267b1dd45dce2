/*
 * Coroutine step that adds a label's ground overlay to the map and keeps the returned handle on
 * the label. DisposeMapJob later removes the overlay through that handle, and FeatureClickWrapper
 * reads its tag when it is clicked.
 */
package app.labels;

import com.google.android.gms.maps.GoogleMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

public final class SetTileOverlayJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabelView state;
    public final GoogleMap googleMap;
    public final GroundOverlayOptions options;

    public SetTileOverlayJob(LabelView labelView, GoogleMap googleMapWrapper, GroundOverlayOptions overlayOptions, Continuation continuation) {
        super(2, continuation);
        this.state = labelView;
        this.googleMap = googleMapWrapper;
        this.options = overlayOptions;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create gives a fresh copy holding the same label, map and options, so the job can be
        // started again with a new continuation.
        return new SetTileOverlayJob(this.state, this.googleMap, this.options, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetTileOverlayJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Google Maps requires changes to the map to run on the main thread, so this call must run
        // there.
        GroundOverlay overlay = this.googleMap.addGroundOverlay(this.options);
        LabelView state = this.state;
        // The handle is stored even when it is null, replacing whatever overlay reference the
        // label held.
        state.tileOverlay = overlay;
        if (overlay != null) {
            String markerId = state.markerId;
            // Tagging with markerId lets the overlay be traced back to its label; skipped when
            // addGroundOverlay returned null.
            overlay.setTag(markerId);
        }
        return Unit.INSTANCE;
    }
}
