/*
 * Callback told each time a task moves to a new TaskState.
 */
package com.quadarix.core;

public interface TaskStateListener {
    void onTaskStateChanged(TaskState state);
}
