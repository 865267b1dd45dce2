/*
 * Location-source status listener that passes each status and code, with the source and result
 * listener captured at construction, to the location service's reporting method.
 */
package com.quadarix.core;

public final class StatusChangeForwarder implements MPLocationSourceOnStatusChangedListener {
    public final OnResultReadyListener listener;
    public final MPQuadaRixLocationSource source;

    public StatusChangeForwarder(MPQuadaRixLocationSource source, OnResultReadyListener listener) {
        this.listener = listener;
        this.source = source;
    }

    @Override // com.quadarix.core.MPLocationSourceOnStatusChangedListener
    public final void onStatusChanged(MPLocationSourceStatus status, int code) {
        LocationService.reportSourceStatus(this.listener, this.source, status, code);
    }
}
