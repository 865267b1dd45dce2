/*
 * Runnable with two arguments that makes one of three static calls chosen by kind: location
 * delivery, an HTTP send, or info-window configuration.
 */
package com.quadarix.core;

import java.util.List;

public final class DispatchRunnable implements Runnable {
    // Selects which call run() performs
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 and 1 match exactly; every other kind configures the info window, so second must
        // then be an MPIMapConfig.
        switch (this.kind) {
            case 0:
                LocationService.deliverLocations((OnLocationsReadyListener) first, (List) second);
                return;
            case 1:
                HttpClient2.send((HttpRequest) first, (DownloadCallback) second);
                return;
            default:
                MapControl.configureInfoWindow((MapControl) first, (MPIMapConfig) second);
                return;
        }
    }
}
