/*
 * Runs one of two static actions on the stored target: kind 0 calls refreshStatus with a
 * LocationService, and any other kind calls onScheduledRun with a QuadaRixInternal.
 */
package com.quadarix.core;

public final class RunnableForwarder implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Target comes before kind here, the reverse of the other forwarders' constructors.
     */
    public RunnableForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                QuadaRixInternal.onScheduledRun((QuadaRixInternal)this.target);
                break;
            }
            case 0: {
                LocationService.LocationChangeObserver.refreshStatus((LocationService)this.target);
            }
        }
    }
}
