package app.labels;

import android.os.RemoteException;

import continuation.Continuation2;
import functions.SuspendFunction2;
import mapmodel.OverlayHandle;
import mapmodel.RemoteCallException;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that removes the view's tile overlay from the map, if one was set.
 */
public final class DisposeMapJob extends ContinuationImpl implements SuspendFunction2 {
    public final LabelView state;

    public DisposeMapJob(LabelView labelView, Continuation2 continuation) {
        super(2, continuation);
        this.state = labelView;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new DisposeMapJob(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DisposeMapJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        OverlayHandle overlay = this.state.tileOverlay;
        // A null overlay means nothing was added, so the job finishes as a no-op.
        if (overlay != null) {
            try {
                // The tileOverlay field is left pointing at the removed overlay; only the remote
                // object is removed.
                overlay.delegate.remove();
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
        return Unit.INSTANCE;
    }
}
