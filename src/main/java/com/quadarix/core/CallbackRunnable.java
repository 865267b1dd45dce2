/*
 * Runnable that defers one of two static calls on a stored target, chosen by kind.
 */
package com.quadarix.core;

public final class CallbackRunnable implements Runnable {
    // Selects which call run() performs
    public final int kind;
    public final Object target;

    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 refreshes the loader's labels; any other value runs pending internal work.
        switch (this.kind) {
            case 0:
                MapDataLoader.refreshLabels((MapDataLoader) target);
                return;
            default:
                QuadaRixInternal.runPendingWork((QuadaRixInternal) this.target);
                return;
        }
    }
}
