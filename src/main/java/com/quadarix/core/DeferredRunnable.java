package com.quadarix.core;

import android.view.View;
import android.view.ViewParent;

import com.quadarix.core.errors.MIError;

/**
 * Mode 0 runs a task with a priority and mode 1 attaches the floor selector. Any other value
 * reports an error through QuadaRixInternal.
 */
public final class DeferredRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int mode;

    public DeferredRunnable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                PriorityThreadFactory.runWithPriority((PriorityThreadFactory) first, (Runnable) second);
                break;
            case 1:
                FloorController.attachFloorSelector((ViewParent) first, (View) second);
                break;
            default:
                QuadaRixInternal.reportError((QuadaRixInternal) first, (MIError) second);
                break;
        }
    }
}
