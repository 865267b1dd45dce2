/*
 * Serves as four unrelated callback types around one captured object. Each entry point casts
 * target to its own type, so an instance works only for the interface that matches the object it
 * was built with.
 */
package app.labels;

import com.mapbox.common.location.GoogleDeviceLocationProvider;
import com.mapbox.maps.RenderFrameFinished;
import com.mapbox.maps.RenderFrameFinishedCallback;
import com.mapbox.maps.renderer.MapboxRenderer;

import functions.Function1;
import listeners.MapUpdateListener;
import scheduling.WorkInitializer;
import sync.SyncGuard;
import tasks.SuccessListener;
import transport.TransportContext;

public final class RenderCallbackAdapter implements MapUpdateListener, SyncGuard.CriticalSection, SuccessListener, RenderFrameFinishedCallback {
    public final Object target;

    public RenderCallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public void onUpdate(Object obj) {
        ((LabelCollector) this.target).invoke(obj);
    }

    @Override
    public void onSuccess(Object obj) {
        GoogleDeviceLocationProvider.c((Function1) this.target, obj);
    }

    /**
     * Runs as a guarded critical section. Each active transport context from the event store is
     * scheduled with the value 1, an empty store schedules nothing, and null is returned because
     * there is no result.
     */
    @Override
    public Object execute() {
        WorkInitializer workInitializer = (WorkInitializer) this.target;
        for (TransportContext transportContext : workInitializer.eventStore.loadActiveContexts()) {
            workInitializer.scheduler.schedule(transportContext, 1);
        }
        return null;
    }

    @Override
    public void run(RenderFrameFinished renderFrameFinished) {
        MapboxRenderer.c((MapboxRenderer) this.target, renderFrameFinished);
    }
}
