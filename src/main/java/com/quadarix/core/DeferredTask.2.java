package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * With mode 0 this updates the selection position. Any other mode delivers an error, so the target
 * and argument casts must match the mode chosen.
 */
public final class DeferredTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object argument;

    public DeferredTask(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MapSelectionState.updatePosition((MapSelectionState) target, (MPPositionResultInterface) argument);
                break;
            default:
                QuadaRixInternal.deliverError((OnResultReadyListener) target, (MIError) argument);
                break;
        }
    }
}
