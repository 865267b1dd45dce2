package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Holds up to three arguments so one Runnable class can carry four different deferred calls.
 */
public final class DeferredTask implements Runnable {
    // Selects which call run() performs
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredTask(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * With mode 0 this updates the selection position. Any other mode delivers an error, so the target
     * and argument casts must match the mode chosen.
     */
    public DeferredTask(int mode, Object target, Object argument) {
        this(target, argument, null, null, mode == 0 ? 2 : 3);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 routes between two points, 2 and 3 are the selection-position and error calls;
        // every other value falls through to the location-source status handler.
        switch (this.kind) {
            case 0:
                RouteCalculator.routeBetween((RouteCalculator) target, (String) first, (MPPoint) second, (MPPoint) third);
                return;
            case 2:
                MapSelectionState.updatePosition((MapSelectionState) target, (MPPositionResultInterface) first);
                return;
            case 3:
                QuadaRixInternal.deliverError((OnResultReadyListener) target, (MIError) first);
                return;
            default:
                // Argument order matters: first is the status, second the source, third the
                // observer.
                QuadaRixInternal.InternalLocationsObserver.handleStatusChanged((QuadaRixInternal) target, (MPLocationSourceStatus) first,
                        (MPLocationSource) second, (QuadaRixInternal.InternalLocationsObserver) third);
                return;
        }
    }
}
