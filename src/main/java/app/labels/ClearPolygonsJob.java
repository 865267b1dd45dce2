package app.labels;

import android.os.RemoteException;

import java.util.ArrayList;

import continuation.Continuation2;
import functions.SuspendFunction2;
import mapmodel.PolygonHandle;
import mapmodel.RemoteCallException;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that removes every polygon held in the view's pendingMarkers list from the map, then
 * empties the list.
 */
public final class ClearPolygonsJob extends ContinuationImpl implements SuspendFunction2 {
    public final LabelView state;

    public ClearPolygonsJob(LabelView labelView, Continuation2 continuation) {
        super(2, continuation);
        this.state = labelView;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new ClearPolygonsJob(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ClearPolygonsJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure delivered by the resumed continuation before any map work starts.
        ResultKt.throwOnFailure(obj);
        ArrayList pendingMarkers = this.state.pendingMarkers;
        for (PolygonHandle polygon : (ArrayList<PolygonHandle>) pendingMarkers) {
            try {
                // A RemoteException is rethrown unchecked, so the loop stops at the first failure
                // and the list is not cleared.
                polygon.delegate.remove();
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
        // Reached only after every remove succeeded; an empty list just clears and returns.
        pendingMarkers.clear();
        return Unit.INSTANCE;
    }
}
