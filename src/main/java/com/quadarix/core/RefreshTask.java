package com.quadarix.core;

/**
 * Mode 0 refreshes the directions route. Any other mode flushes pending work, so target must be a
 * QuadaRixInternal.
 */
public final class RefreshTask implements Runnable {

    public final int mode;
    public final Object target;

    public RefreshTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MPDirectionsRenderer.refreshRoute((MPDirectionsRenderer) target);
                break;
            default:
                QuadaRixInternal.flushPending((QuadaRixInternal) target);
                break;
        }
    }
}
