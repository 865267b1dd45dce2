/*
 * Mode 0 adds a watermark for a Context through RuleChangeNotifier. Any other mode starts a
 * ModelLoader download from the given source.
 */
package com.quadarix.core;

import android.content.Context;

public final class LoadTask implements Runnable {

    public final Object target;
    public final Object argument;
    /**
     * Its type must match the branch that mode selects, or the cast in run throws
     * ClassCastException.
     */
    public final int mode;

    public LoadTask(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                RuleChangeNotifier.addWatermarkFor((RuleChangeNotifier) target, (Context) argument);
                break;
            default:
                ModelLoader.startDownload((ModelLoader) target, (ModelLoader.ModelSource) argument);
                break;
        }
    }
}
