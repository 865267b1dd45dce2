/*
 * Mode 0 schedules a RuleChangeNotifier update. Any other mode redraws a directions route.
 */
package com.quadarix.core;

public final class UpdateTask implements Runnable {

    public final Object target;
    /**
     * Decides which type run casts the target to, so it must match that target.
     */
    public final int mode;

    public UpdateTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                RuleChangeNotifier.scheduleUpdateFor((RuleChangeNotifier) target);
                break;
            default:
                MPDirectionsRenderer.redrawRoute((MPDirectionsRenderer) target);
                break;
        }
    }
}
