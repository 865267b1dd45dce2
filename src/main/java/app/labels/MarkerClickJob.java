package app.labels;

import com.quadarix.core.models.MPOnMarkerClickListener;

import com.google.android.gms.maps.GoogleMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend job that installs or clears the map's marker click listener.
 */
public final class MarkerClickJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MPOnMarkerClickListener listener;
    public final MapLayerManager manager;

    public MarkerClickJob(MPOnMarkerClickListener mPOnMarkerClickListener, MapLayerManager mapLayerManager, Continuation continuation) {
        super(2, continuation);
        this.listener = mPOnMarkerClickListener;
        this.manager = mapLayerManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MarkerClickJob(this.listener, this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MarkerClickJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MapLayerManager mapLayerManager = this.manager;
        GoogleMap googleMapWrapper = mapLayerManager.googleMap;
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
