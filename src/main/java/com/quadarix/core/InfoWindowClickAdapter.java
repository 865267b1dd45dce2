/*
 * Adapts one target to a completion callback, which fires the cache manager's size-sync-done
 * notice, and to an info-window click listener, which forwards the clicked marker to a map event
 * handler.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPOnInfoWindowClickListener;

public final class InfoWindowClickAdapter implements EventDispatcher.CompletionCallback, MPOnInfoWindowClickListener {
    public final Object target;

    public InfoWindowClickAdapter(Object target) {
        this.target = target;
    }

    @Override // com.quadarix.core.EventDispatcher.CompletionCallback
    public void onComplete() {
        MPDataSetCacheManager.fireSyncSizesDone((MPDataSetCacheManagerSizeListener) this.target);
    }

    @Override // com.quadarix.core.models.MPOnInfoWindowClickListener
    public void onInfoWindowClick(MPIMarker marker) {
        MapEventHandler.forwardInfoWindowClick((MapEventHandler) this.target, marker);
    }
}
