/*
 * Coroutine step that builds a LabelView for each new maker worth showing and collects them in the
 * given map. The resolver's labelsById is only read here; StoreMarkersJob later merges the
 * collected map into it.
 */
package app.labels;

import java.util.HashMap;
import java.util.List;

import com.quadarix.core.MPViewMaker;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CreateMarkersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<MPViewMaker> makers;
    public final LabelCollisionResolver repository;
    public final HashMap<String, LabelView> markers;

    public CreateMarkersJob(List<MPViewMaker> list, LabelCollisionResolver monitor, HashMap<String, LabelView> map, Continuation continuation) {
        super(2, continuation);
        this.makers = list;
        this.repository = monitor;
        this.markers = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CreateMarkersJob(this.makers, this.repository, this.markers, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((CreateMarkersJob) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        for (MPViewMaker mPViewMaker : this.makers) {
            // A maker is skipped when its id already has a label, or when it has no marker, no
            // visible polygon and no 2D model. Example: a maker with only a visible polygon and an
            // unknown id gets a view; the same maker with a known id does not.
            if (!this.repository.labelsById.containsKey(mPViewMaker.getId()) && (mPViewMaker.getHasMarker() || mPViewMaker.isPolygonVisible() || mPViewMaker.getHas2DModel())) {
                this.markers.put(mPViewMaker.getId(), new LabelView(mPViewMaker, this.repository.backgroundContext, this.repository.mainContext));
            }
        }
        return Unit.INSTANCE;
    }
}
