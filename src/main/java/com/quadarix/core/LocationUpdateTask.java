/*
 * Kind 0 passes a list to a LocationUpdateBuffer and kind 1 has an ImageLoader deliver its default
 * to a listener. Any other kind passes second as an MIError to a result listener. first and second
 * must have the types cast for their kind, or run throws ClassCastException.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.ArrayList;

// Runnable carrying up to two references; dispatches to a static handler chosen by kind.
public final class LocationUpdateTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public LocationUpdateTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                LocationUpdateBuffer.dispatchWillUpdate((LocationUpdateBuffer) first, (ArrayList) second);
                return;
            case 1:
                ImageLoader.deliverDefaultTo((ImageLoader) first, (OnResultAndDataReadyListener) second);
                return;
            default:
                QuadaRixInternal.deliverResult((OnResultReadyListener) first, (MIError) second);
        }
    }
}
