/*
 * Delivers a stored payload and error when run. Mode 0 posts a LocationCollection through a
 * LocationsResultHandler target. Any other mode has QuadaRixInternal deliver the error to the
 * listener held as payload.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class ResultTask implements Runnable {

    public final Object target;
    public final Object payload;
    public final MIError error;
    /**
     * Mode is set once in the constructor and every field is final, so a given task takes the same
     * branch each time it runs.
     */
    public final int mode;

    public ResultTask(Object target, Object payload, MIError error, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.error = error;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ((LocationsResultHandler) target).postResult((LocationCollection) payload, error);
                break;
            default:
                QuadaRixInternal.deliverResult((QuadaRixInternal) target, (OnResultReadyListener) payload, error);
                break;
        }
    }
}
