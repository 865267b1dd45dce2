/*
 * Works like the app config and buildings listener, but for floorplans and venues. Mode 0 retries
 * floorplans and any other mode retries venues, and both share one loader and latch.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

public final class FloorplanOrVenueRetryListener implements OnResultReadyListener {

    public final QuadaRixLoader loader;
    public final CountDownLatch latch;
    /**
     * Only 0 selects floorplans, so every other value, negative ones included, retries venues.
     */
    public final int mode;

    public FloorplanOrVenueRetryListener(QuadaRixLoader loader, CountDownLatch latch, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.latch = latch;
    }

    @Override
    public void onResultReady(MIError mpError) {
        switch (mode) {
            case 0:
                QuadaRixLoader.retryFloorplans(loader, latch, mpError);
                break;
            default:
                QuadaRixLoader.retryVenues(loader, latch, mpError);
                break;
        }
    }
}
