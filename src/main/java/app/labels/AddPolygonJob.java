package app.labels;

import android.os.RemoteException;

import java.util.ArrayList;

import app.net.GoogleMapWrapper;
import checks.PreconditionUtils;
import continuation.Continuation2;
import functions.SuspendFunction2;
import mapmodel.PolygonHandle;
import mapmodel.PolygonOptionsBuilder;
import mapmodel.RemoteCallException;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

/**
 * Suspend job that adds one polygon to the map and records its handle in the view's pendingMarkers
 * list.
 */
public final class AddPolygonJob extends ContinuationImpl implements SuspendFunction2 {
    public final LabelView state;
    public final GoogleMapWrapper googleMap;
    public final PolygonOptionsBuilder options;

    public AddPolygonJob(LabelView labelView, GoogleMapWrapper googleMapWrapper, PolygonOptionsBuilder polygonOptions, Continuation2 continuation) {
        super(2, continuation);
        this.state = labelView;
        this.googleMap = googleMapWrapper;
        this.options = polygonOptions;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new AddPolygonJob(this.state, this.googleMap, this.options, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((AddPolygonJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList pendingMarkers = this.state.pendingMarkers;
        PolygonOptionsBuilder options = this.options;
        GoogleMapWrapper googleMap = this.googleMap;
        PolygonHandle polygon;
        try {
            // Fails fast on null options before the remote addPolygon call is made.
            PreconditionUtils.checkNotNull(options, "PolygonOptions must not be null");
            polygon = new PolygonHandle(googleMap.delegate.addPolygon(options));
        } catch (RemoteException e) {
            // Wraps the checked RemoteException so the suspend body can propagate it unchecked.
            throw new RemoteCallException(e);
        }
        // The handle is recorded only after addPolygon returns, so a failed add leaves the list
        // unchanged and ClearPolygonsJob can later remove everything added.
        pendingMarkers.add(polygon);
        return Unit.INSTANCE;
    }
}
