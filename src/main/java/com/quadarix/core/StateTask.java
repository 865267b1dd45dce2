package com.quadarix.core;

/**
 * Mode 0 finishes a MapControl. Any other mode applies a pending refresh, so target must be a
 * QuadaRixInternal.
 */
public final class StateTask implements Runnable {

    public final Object target;
    public final int mode;

    public StateTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                QuadaRixInternal.finishMapControl((MapControl) target);
                break;
            default:
                QuadaRixInternal.applyPendingRefresh((QuadaRixInternal) target);
                break;
        }
    }
}
