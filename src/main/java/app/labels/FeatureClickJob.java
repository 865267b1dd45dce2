package app.labels;

import com.quadarix.core.models.MPOnFeatureClickListener;

import app.net.GoogleMapWrapper;
import continuation.Continuation2;
import functions.SuspendFunction2;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that installs or clears the map's feature click listener.
 */
public final class FeatureClickJob extends ContinuationImpl implements SuspendFunction2 {
    public final MPOnFeatureClickListener listener;
    public final MapLayerManager manager;

    public FeatureClickJob(MPOnFeatureClickListener mPOnFeatureClickListener, MapLayerManager mapLayerManager, Continuation2 continuation) {
        super(2, continuation);
        this.listener = mPOnFeatureClickListener;
        this.manager = mapLayerManager;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new FeatureClickJob(this.listener, this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FeatureClickJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MapLayerManager mapLayerManager = this.manager;
        GoogleMapWrapper googleMapWrapper = mapLayerManager.googleMap;
        ResultKt.throwOnFailure(obj);
        MPOnFeatureClickListener mPOnFeatureClickListener = this.listener;
        // Null listener unregisters the callback instead of wrapping null.
        if (mPOnFeatureClickListener == null) {
            googleMapWrapper.setOnFeatureClickListener(null);
        } else {
            // Wrapping keeps the manager reference alongside the caller's listener.
            googleMapWrapper.setOnFeatureClickListener(new FeatureClickWrapper(mapLayerManager, mPOnFeatureClickListener));
        }
        return Unit.INSTANCE;
    }
}
