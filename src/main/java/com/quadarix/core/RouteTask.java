/*
 * Mode 0 has MPDirectionsRenderer apply view model styles to a renderer, passing a latch along.
 * Any other mode starts a DirectionsService request that reports to an HTTP result listener. The
 * three objects are cast differently in each branch.
 */
package com.quadarix.core;

import com.quadarix.mapbox.services.HttpResultListener;
import com.quadarix.mapbox.services.directions.DirectionsService;

import java.util.concurrent.CountDownLatch;

public final class RouteTask implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    /**
     * Mode is the third parameter, between second and third, so swapping arguments at a call site
     * is easy to do. Watch the order when adding callers.
     */
    public RouteTask(Object first, Object second, int mode, Object third) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MPDirectionsRenderer.applyStyles((MPDirectionsRenderer) first, (MPViewModel[]) second, (CountDownLatch) third);
                break;
            default:
                DirectionsService.startRequest((DirectionsService) first, (http.DirectionsRequest) second, (HttpResultListener) third);
                break;
        }
    }
}
