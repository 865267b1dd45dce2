/*
 * Runs submitted tasks one at a time, in submission order, on one background thread per instance;
 * execute returns without waiting for the task.
 */
package com.quadarix.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SerialExecutor {

    private final ExecutorService executor;

    public SerialExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void execute( Runnable command ) {
        executor.execute( command );
    }
}
