/*
 * Holds an error and a target so the delivery happens whenever the task is run, not when it is
 * built.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class ErrorTask implements Runnable {

    public final MIError error;
    public final Object target;
    /**
     * Mode 0 forwards the error to a MapEventHandler target. Any other value treats the target as
     * an OnResultReadyListener for MPApiKeyValidator.
     */
    public final int mode;

    public ErrorTask(Object target, MIError error, int mode) {
        this.mode = mode;
        this.target = target;
        this.error = error;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MapEventHandler.forwardError((MapEventHandler) target, error);
                break;
            default:
                MPApiKeyValidator.notifyResult((OnResultReadyListener) target, error);
                break;
        }
    }
}
