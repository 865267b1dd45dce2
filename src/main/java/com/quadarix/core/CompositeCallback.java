package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import log.model.LogPackage;

/**
 * One class serves three callback interfaces, and owner and payload are cast differently for each.
 * A wrong pairing fails only when that callback runs, with a ClassCastException.
 */
public final class CompositeCallback implements ResultReadyCallback, IconLruCacheKey.CacheGenerator, RouteResultListener {

    public final Object owner;
    public final Object payload;

    public CompositeCallback(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onResult(HttpRequest httpRequest, String url, int responseCode, String body) {
        // Here owner must be an EventLogger and payload a LogPackage.
        EventLogger.onBatchUploaded((EventLogger) owner, (LogPackage) payload, httpRequest, url, responseCode, body);
    }

    @Override
    public Object generate() {
        // Here owner must be an ImageLoader and payload a String.
        return ImageLoader.readStored((ImageLoader) owner, (String) payload);
    }

    @Override
    public void onResultReady2(Object data, MIError mpError) {
        // Here owner must be a QuadaRixLoader and payload an OnResultReadyListener, and data
        // must be an MPDataSet.
        QuadaRixLoader.storeDataSet((QuadaRixLoader) owner, (OnResultReadyListener) payload, (MPDataSet) data, mpError);
    }
}
