/*
 * Kind 0 runs pending live-location work and kind 1 refreshes a selection renderer. Any other kind
 * goes to the map-control callback, and target must have the type cast for its kind or run throws
 * ClassCastException.
 */
package com.quadarix.core;

// Runnable carrying one reference; dispatches to a static handler chosen by kind.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                LiveLocationSubscriber.runPending((LiveLocationSubscriber) target);
                return;
            case 1:
                SelectionRenderer.refreshSelection((SelectionRenderer) target);
                return;
            default:
                QuadaRixInternal.onMapControlCallback((MapControl) target);
        }
    }
}
