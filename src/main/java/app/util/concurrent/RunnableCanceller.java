/*
 * Disposable that cancels one queued Runnable through the handler held by a HandlerContext.
 */
package app.util.concurrent;

import dispatch.Disposable;

public final class RunnableCanceller implements Disposable {
    public final HandlerContext handler;
    public final Runnable task;

    public RunnableCanceller(HandlerContext handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void dispose() {
        // Removal is matched by this exact Runnable instance, so it must be the same one that was
        // posted.
        handler.handler.removeCallbacks(task);
    }
}
