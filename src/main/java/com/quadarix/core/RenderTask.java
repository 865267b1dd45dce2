/*
 * Picks one of three actions by mode. Mode 0 runs the RuleChangeNotifier update loop, 1 removes a
 * tile overlay, and any other value removes a directions route.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPITileOverlay;

public final class RenderTask implements Runnable {

    /**
     * Run casts this to RuleChangeNotifier, MPITileOverlay or MPDirectionsRenderer, depending on
     * mode.
     */
    public final Object target;
    public final int mode;

    public RenderTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                RuleChangeNotifier.runUpdateLoopFor((RuleChangeNotifier) target);
                break;
            case 1:
                SelectionRenderer.removeOverlay((MPITileOverlay) target);
                break;
            default:
                MPDirectionsRenderer.removeRoute((MPDirectionsRenderer) target);
                break;
        }
    }
}
