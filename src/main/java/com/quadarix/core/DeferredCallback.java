/*
 * Runnable that defers one call on target, chosen by kind: kind 0 refreshes a
 * LiveLocationSubscriber's location, and any other kind cleans outdated tiles on an
 * MPTileProvider. The target must match its kind, or the cast throws.
 */
package com.quadarix.core;

public final class DeferredCallback implements Runnable {
    public final int kind;
    public final Object target;
    public DeferredCallback(Object target, int kind) { this.kind = kind; this.target = target; }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.quadarix.core.LiveLocationSubscriber.runLocationRefresh((com.quadarix.core.LiveLocationSubscriber)target);
                break;
            default:
                ((com.quadarix.core.MPTileProvider)target).cleanOutdatedTiles();
                break;
        }
    }
}
