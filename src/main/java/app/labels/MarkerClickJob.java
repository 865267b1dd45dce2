package app.labels;

import com.quadarix.core.models.MPOnMarkerClickListener;

import app.net.GoogleMapWrapper;
import continuation.Continuation2;
import functions.SuspendFunction2;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that installs or clears the map's marker click listener.
 */
public final class MarkerClickJob extends ContinuationImpl implements SuspendFunction2 {
    public final MPOnMarkerClickListener listener;
    public final MapLayerManager manager;

    public MarkerClickJob(MPOnMarkerClickListener mPOnMarkerClickListener, MapLayerManager mapLayerManager, Continuation2 continuation) {
        super(2, continuation);
        this.listener = mPOnMarkerClickListener;
        this.manager = mapLayerManager;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new MarkerClickJob(this.listener, this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MarkerClickJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MapLayerManager mapLayerManager = this.manager;
        GoogleMapWrapper googleMapWrapper = mapLayerManager.googleMap;
        ResultKt.throwOnFailure(obj);
        MPOnMarkerClickListener mPOnMarkerClickListener = this.listener;
        // Null listener unregisters the callback instead of wrapping null.
        if (mPOnMarkerClickListener == null) {
            googleMapWrapper.setOnMarkerClickListener(null);
        } else {
            // Wrapping keeps the manager reference alongside the caller's listener.
            googleMapWrapper.setOnMarkerClickListener(new MarkerClickWrapper(mapLayerManager, mPOnMarkerClickListener));
        }
        return Unit.INSTANCE;
    }
}
