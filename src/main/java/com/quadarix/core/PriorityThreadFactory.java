/*
 * Supplies threads that first set their own Android thread priority to the value given at
 * construction and then run the task. A rejected priority is ignored, so the task still runs at
 * the default priority.
 */
package com.quadarix.core;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {
    final int priority;

    public PriorityThreadFactory(int priority) {
        super();
        this.priority = priority;
    }

    public static void runWithPriority(PriorityThreadFactory mPriority, Runnable r) {
        mPriority.runWithPriority(r);
    }
    @Override
    public Thread newThread(Runnable r) {
        // Wraps the task so the priority is applied inside the new thread once it starts.
        Runnable runnable = () -> runWithPriority(this, r);
        return new Thread(runnable);
    }
    private void runWithPriority(Runnable r) {
        try {
            // Process.setThreadPriority with one argument changes the calling thread, so it must
            // run here rather than in newThread, which executes on the thread asking for a new
            // one.
            android.os.Process.setThreadPriority(priority);
        } catch (IllegalArgumentException | SecurityException ignored) {
            // Allowed to fail
        }
        r.run();
    }
}
