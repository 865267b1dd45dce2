/*
 * Static thread helpers: blocking on a latch, naming the current thread, and sizing a pool from
 * the processor count.
 */
package com.quadarix.core;

import java.util.concurrent.CountDownLatch;

final class ThreadInfo {
    private ThreadInfo() {
    }

    /** Waits until the latch is open; an interrupt ends the wait and is kept on the thread. */
    static void awaitLatch(CountDownLatch latch) {
        try {
            // On interrupt the method returns normally, so the caller cannot tell from the return
            // whether the latch opened.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String describeCurrentThread() {
        Thread t = Thread.currentThread();
        return t.getName() + " (id " + t.getId() + ")";
    }

    /** Two threads per processor. */
    static int getMaxThreadCount() {
        // For example, 4 processors give 8.
        return Runtime.getRuntime().availableProcessors() * 2;
    }
}
