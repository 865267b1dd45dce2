/*
 * Wraps one target object so it can act as an error callback or a result callback, each forwarding
 * to a static handler.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class CacheItemListener implements EventDispatcher.ErrorCallback, ResultCallback {
    /**
     * Cast on each call, so a target of the wrong type throws ClassCastException.
     */
    public final Object target;

    public CacheItemListener(Object target) {
        this.target = target;
    }

    @Override // com.quadarix.core.EventDispatcher.ErrorCallback
    public void onError() {
        MPDataSetCacheManager.markItemFailed((MPDataSetCacheItem) this.target);
    }

    @Override // com.quadarix.core.ResultCallback
    public void onResult(Object result, MIError error) {
        MapDataLoader.notifyDerived((OnResultReadyListener) this.target, (DerivedGeometryCollection) result, error);
    }
}
