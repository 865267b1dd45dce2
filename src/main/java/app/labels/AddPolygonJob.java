/*
 * Coroutine step that draws one polygon on a Google map and records it in a label's list, so
 * ClearPolygonsJob can remove it later. create copies the captured label, map and options into a
 * fresh instance bound to the given continuation, and invoke runs that copy at once with Unit.
 */
package app.labels;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.common.internal.Preconditions;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

public final class AddPolygonJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabelView state;
    public final GoogleMap googleMap;
    public final PolygonOptions options;

    public AddPolygonJob(LabelView labelView, GoogleMap googleMapWrapper, PolygonOptions polygonOptions, Continuation continuation) {
        super(2, continuation);
        this.state = labelView;
        this.googleMap = googleMapWrapper;
        this.options = polygonOptions;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddPolygonJob(this.state, this.googleMap, this.options, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((AddPolygonJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so nothing is drawn after an
        // error.
        ResultKt.throwOnFailure(obj);
        ArrayList pendingMarkers = this.state.pendingMarkers;
        PolygonOptions options = this.options;
        GoogleMap googleMap = this.googleMap;
        Preconditions.checkNotNull(options, "PolygonOptions must not be null");
        // addPolygon rethrows a RemoteException unchecked (RuntimeRemoteException).
        Polygon polygon = googleMap.addPolygon(options);
        // Recording the handle is what lets a later clear take the polygon off the map;
        // ClearPolygonsJob removes only the polygons held in this list.
        pendingMarkers.add(polygon);
        return Unit.INSTANCE;
    }
}
