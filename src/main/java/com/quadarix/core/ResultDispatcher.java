/*
 * Result listener that forwards the error to one of two handlers chosen by kind: a sync result on
 * an internal instance with its sync listener, or a data-set retry on a loader with a countdown
 * latch.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

public final class ResultDispatcher implements OnResultReadyListener {
    // Selects which call onResultReady() performs
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // com.quadarix.core.OnResultReadyListener
    public final void onResultReady(MIError error) {
        // Kind 0 takes the sync path; all other values take the retry path.
        switch (this.kind) {
            case 0:
                QuadaRixInternal.handleSyncResult((QuadaRixInternal) first, (OnSyncDataReadyListener) second, error);
                return;
            default:
                QuadaRixLoader.retryDataSets((QuadaRixLoader) first, (CountDownLatch) second, error);
                return;
        }
    }
}
