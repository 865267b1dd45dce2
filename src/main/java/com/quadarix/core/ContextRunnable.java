/*
 * Runnable carrying two arguments that makes one of four static calls chosen by kind: deliver
 * locations, send an HTTP request, apply a default info window, or run work with a Context.
 */
package com.quadarix.core;

import android.content.Context;

import java.util.List;

public final class ContextRunnable implements Runnable {
    // Selects which call run() performs
    public final int kind;
    public final Object first;
    public final Object second;

    public ContextRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0, 1 and 2 match exactly and any other value takes the Context branch, so first
        // and second must fit the casts of the kind chosen.
        switch (this.kind) {
            case 0:
                LocationService.deliverLocationsNow((OnLocationsReadyListener) first, (List) second);
                return;
            case 1:
                HttpClient2.send((HttpRequest) first, (DownloadCallback) second);
                return;
            case 2:
                MapControl.applyDefaultInfoWindow((MapControl) first, (MPDefaultInfoWindow) second);
                return;
            default:
                QuadaRixInternal.runWithContext((Context) first, (QuadaRixInternal) second);
                return;
        }
    }
}
