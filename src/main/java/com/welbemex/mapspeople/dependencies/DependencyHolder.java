/*
 * Keeps one AppDependencies for the process, created on first request and reused until clear drops
 * it.
 */
package com.welbemex.mapspeople.dependencies;

import welbemex.tordelor.application.TordelorApplication;

public final class DependencyHolder {
    public static AppDependencies instance;
    public static final DependencyHolder INSTANCE = new DependencyHolder();

    public final synchronized DependencyProvider getDependencies(TordelorApplication application) {
        Object obj;
        obj = instance;
        // The application argument matters only on the call that creates the instance; later calls
        // ignore it.
        if (obj == null) {
            obj = new AppDependencies(application);
            instance = (AppDependencies) obj;
        }
        return (DependencyProvider) obj;
    }

    /** Drops the shared instance; the next getDependencies builds a new one. */
    public static void clear() {
        synchronized (INSTANCE) {
            instance = null;
        }
    }
}
