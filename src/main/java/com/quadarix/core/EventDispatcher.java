/*
 * Base for a runnable task that reports state changes to TaskStateListener objects. Subclasses
 * implement execute with error and completion callbacks. addListener skips a listener already in
 * the list, so notifyListeners calls each one once per state, in order of registration.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.List;

abstract class EventDispatcher {

    public interface ErrorCallback {
        void onError();
    }

    public interface CompletionCallback {
        void onComplete();
    }

    final List listeners = new ArrayList();

    public EventDispatcher() {
    }

    /** Runs the task; the callbacks are told of an error and of the end. */
    public abstract void execute(ErrorCallback error, CompletionCallback complete);

    public  void addListener(TaskStateListener listener) {
        if (listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    public void notifyListeners(final TaskState state) {
        for (Object listener : listeners) {
            ((TaskStateListener) listener).onTaskStateChanged(state);
        }
    }
}
