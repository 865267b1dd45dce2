/*
 * Three task stages; only FINISHED counts as success, while EXECUTING and FAILED do not.
 */
package com.quadarix.core;

/**
 * The stages of a download or sync task.
 */
public enum TaskState {
    EXECUTING, FINISHED, FAILED;

    public boolean isSuccessful() {
        return this == FINISHED;
    }
}
