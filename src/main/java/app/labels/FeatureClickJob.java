/*
 * Coroutine step that installs or clears the map's ground-overlay click listener. A non-null
 * feature listener is wrapped in FeatureClickWrapper, which reports the clicked overlay's tag. A
 * null listener removes the current map listener, so overlay clicks stop being reported.
 */
package app.labels;

import com.quadarix.core.models.MPOnFeatureClickListener;

import com.google.android.gms.maps.GoogleMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FeatureClickJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MPOnFeatureClickListener listener;
    public final MapLayerManager manager;

    public FeatureClickJob(MPOnFeatureClickListener mPOnFeatureClickListener, MapLayerManager mapLayerManager, Continuation continuation) {
        super(2, continuation);
        this.listener = mPOnFeatureClickListener;
        this.manager = mapLayerManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FeatureClickJob(this.listener, this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FeatureClickJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MapLayerManager mapLayerManager = this.manager;
        // The map is read before the failure check, but on a failed resume nothing on it is
        // changed.
        GoogleMap googleMapWrapper = mapLayerManager.googleMap;
        ResultKt.throwOnFailure(obj);
        MPOnFeatureClickListener mPOnFeatureClickListener = this.listener;
        if (mPOnFeatureClickListener == null) {
            googleMapWrapper.setOnGroundOverlayClickListener(null);
        } else {
            // GoogleMap keeps one ground-overlay click listener, so this replaces any earlier
            // listener instead of adding a second one.
            googleMapWrapper.setOnGroundOverlayClickListener(new FeatureClickWrapper(mapLayerManager, mPOnFeatureClickListener));
        }
        return Unit.INSTANCE;
    }
}
