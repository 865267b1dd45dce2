/*
 * Turns a load result into a retry step. Mode 0 passes the error to the app config retry and any
 * other mode passes it to the buildings retry, and both use the same loader and latch.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

public final class AppConfigOrBuildingRetryListener implements OnResultReadyListener {

    public final QuadaRixLoader loader;
    public final CountDownLatch latch;
    /**
     * Picks the retry path. Only 0 is special, so 1 and -5 both retry buildings.
     */
    public final int mode;

    public AppConfigOrBuildingRetryListener(QuadaRixLoader loader, CountDownLatch latch, int mode) {
        this.loader = loader;
        this.latch = latch;
        this.mode = mode;
    }

    @Override
    public void onResultReady(MIError mpError) {
        switch (mode) {
            case 0:
                QuadaRixLoader.retryAppConfig(loader, latch, mpError);
                break;
            default:
                QuadaRixLoader.retryBuildings(loader, latch, mpError);
                break;
        }
    }
}
