/*
 * Mode 0 forwards a location selection to a MapEventHandler. Any other mode builds a MapControl
 * from a map config and hands it to the ready listener.
 */
package com.quadarix.core;

public final class MapTask implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * What this must be depends on mode, so a mismatch makes the cast in run throw.
     */
    public final Object argument;

    public MapTask(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MapEventHandler.forwardLocationSelect((MapEventHandler) target, (MPLocation) argument);
                break;
            default:
                MapControl.createControl((MPIMapConfig) target, (OnMapControlReadyListener) argument);
                break;
        }
    }
}
