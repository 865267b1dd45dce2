/*
 * Runs work on one Android Looper thread, either a HandlerThread started here or a looper passed
 * in, through a Handler bound to that looper. runOnThread runs a task inline when the caller is
 * already on that looper and posts it otherwise. quitThread stops a thread started here and clears
 * the looper, handler and thread references.
 */
package com.quadarix.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class BackgroundThread {
    private Looper looper;
    private Handler handler;
    private HandlerThread handlerThread;
    private long threadId;

    public BackgroundThread(String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();

        looper = handlerThread.getLooper();
        handler = new Handler(looper);

        threadId = handlerThread.getId();
    }

    /**
     * Wraps a looper owned elsewhere; no thread is started here, so threadId stays 0 and
     * quitThread has no thread to stop.
     */
    public BackgroundThread(Looper existingLooper) {
        handler = new Handler(existingLooper);
        looper = existingLooper;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean isCurrentThread() {
        return (Looper.myLooper() == looper);
    }

    public void quitThread() {
        if (null != handlerThread) {
            handlerThread.quit();
        }
	    looper = null;
        handler = null;
        handlerThread = null;
    }

    public void runOnThread(Runnable action) {
        // Can we just run it directly?
        if (isCurrentThread()) {
            // Runs inline instead of posting, so the task finishes before this call returns.
            action.run(); return;
        }

        // No, let the designated handler handle that.
        if (handler != null)
            handler.post(action);
        else
            MPDebugLog.LogE(this.getClass().getSimpleName(), "Thread handler is null!");
    }

}
