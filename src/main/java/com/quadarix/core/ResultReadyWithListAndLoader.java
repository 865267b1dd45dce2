/*
 * Forwards a result error, with two stored objects, to a static handler picked by kind: kind 0
 * reports to QuadaRixInternal, and any other kind retries walls with a loader and latch.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class ResultReadyWithListAndLoader implements OnResultReadyListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultReadyWithListAndLoader(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResultReady(MIError error) {
        switch (this.kind) {
            default: {
                QuadaRixLoader.retryWalls((QuadaRixLoader)this.first, (CountDownLatch)this.second, error);
                break;
            }
            case 0: {
                // The QuadaRixInternal is the second object and the list the first, so kind 0 must
                // be built with the list first.
                QuadaRixInternal.onListResult((QuadaRixInternal)this.second, (List)this.first, error);
            }
        }
    }
}
