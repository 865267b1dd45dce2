package app.labels;

import android.os.RemoteException;

import app.net.GoogleMapWrapper;
import continuation.Continuation2;
import functions.SuspendFunction2;
import mapmodel.OverlayHandle;
import mapmodel.OverlayOptionsBuilder;
import mapmodel.RemoteCallException;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;
import wrapping.ObjectWrapper;

/**
 * Suspend job that adds a tile overlay, stores its handle on the view and tags it with the view's
 * markerId.
 */
public final class SetTileOverlayJob extends ContinuationImpl implements SuspendFunction2 {
    public final LabelView state;
    public final GoogleMapWrapper googleMap;
    public final OverlayOptionsBuilder options;

    public SetTileOverlayJob(LabelView labelView, GoogleMapWrapper googleMapWrapper, OverlayOptionsBuilder overlayOptions, Continuation2 continuation) {
        super(2, continuation);
        this.state = labelView;
        this.googleMap = googleMapWrapper;
        this.options = overlayOptions;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new SetTileOverlayJob(this.state, this.googleMap, this.options, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetTileOverlayJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        OverlayHandle overlay = this.googleMap.addOverlay(this.options);
        LabelView state = this.state;
        // Stored before the null check, so a null result also clears any previous handle
        // reference.
        state.tileOverlay = overlay;
        if (overlay != null) {
            String markerId = state.markerId;
            try {
                // Tagging with markerId lets the overlay be traced back to its label; skipped when
                // addOverlay returned null.
                overlay.delegate.setTag(new ObjectWrapper<>(markerId));
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
        return Unit.INSTANCE;
    }
}
