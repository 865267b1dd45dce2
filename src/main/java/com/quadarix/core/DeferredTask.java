package com.quadarix.core;

/**
 * Holds up to three arguments so one Runnable class can carry two different deferred calls.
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

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 routes between two points; every other value falls through to the location-source
        // status handler.
        switch (this.kind) {
            case 0:
                RouteCalculator.routeBetween((RouteCalculator) target, (String) first, (MPPoint) second, (MPPoint) third);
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
