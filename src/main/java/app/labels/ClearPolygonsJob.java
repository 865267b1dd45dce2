/*
 * Coroutine step that removes from the map every polygon a label has recorded and then empties its
 * list, undoing AddPolygonJob.
 */
package app.labels;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;

import com.google.android.gms.maps.model.Polygon;

public final class ClearPolygonsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabelView state;

    public ClearPolygonsJob(LabelView labelView, Continuation continuation) {
        super(2, continuation);
        this.state = labelView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearPolygonsJob(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ClearPolygonsJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList pendingMarkers = this.state.pendingMarkers;
        // The list is cast unchecked, so any element that is not a Polygon throws
        // ClassCastException here. An empty list does nothing.
        for (Polygon polygon : (ArrayList<Polygon>) pendingMarkers) {
            polygon.remove();
        }
        // The list is cleared only after every removal, so if a remove throws, every handle stays
        // in the list, including those already removed.
        pendingMarkers.clear();
        return Unit.INSTANCE;
    }
}
