/*
 * Forwards a result error to a static handler picked by kind, casting the two stored objects on
 * the way: kind 0 passes a MapDataLoader and its CountDownLatch to latchDone.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

public final class ResultReadyWithTwoArgs implements OnResultReadyListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultReadyWithTwoArgs(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResultReady(MIError error) {
        switch (this.kind) {
            case 0:
                MapDataLoader.latchDone((MapDataLoader)this.first, (CountDownLatch)this.second, error);
                return;
            // Any kind other than 0 expects first to be a QuadaRixInternal and second an
            // MIError.
            default:
                // The stored error and the newly received one reach the handler as separate
                // arguments, stored one first.
                QuadaRixInternal.onChainedErrorResult((QuadaRixInternal)this.first, (MIError)this.second, error);
                return;
        }
    }
}
