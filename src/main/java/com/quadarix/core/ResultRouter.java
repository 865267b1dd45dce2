/*
 * The error given to onResultReady is passed unchanged to whichever static handler the mode picks.
 * The two untyped fields are cast to match that handler.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

/**
 * Mode 0 notifies a listener through QuadaRixInternal. Any other mode retries graphs with the
 * shared latch.
 */
public final class ResultRouter implements OnResultReadyListener {

    /**
     * Only 0 picks the notify path, and then first must be a QuadaRixInternal and second an
     * OnResultReadyListener. For any other mode they must be a QuadaRixLoader and a
     * CountDownLatch.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    public ResultRouter(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResultReady(MIError mpError) {
        switch (mode) {
            case 0:
                QuadaRixInternal.notifyResultReady((QuadaRixInternal) first, (OnResultReadyListener) second, mpError);
                break;
            default:
                QuadaRixLoader.retryGraphs((QuadaRixLoader) first, (CountDownLatch) second, mpError);
                break;
        }
    }
}
