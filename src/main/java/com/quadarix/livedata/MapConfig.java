/*
 * Counts started activities and reports only the edges: going from zero to one started activity
 * means active, and going from one to zero means inactive. It must be registered with the
 * Application so that every activity's start and stop reaches it.
 */
package com.quadarix.livedata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities and tells the listener when the app comes to the foreground (the
 * first started activity) or goes to the background (the last one stopped).
 */
public class MapConfig implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationStateListener {
        void onApplicationStateChanged(boolean applicationIsActive);
    }

    private final ApplicationStateListener listener;
    /**
     * Number of activities between onStarted and onStopped. When one activity starts before
     * another stops, as in a switch between them, the count stays above zero and nothing is
     * reported.
     */
    private int startedActivities;

    public MapConfig(ApplicationStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1) {
            listener.onApplicationStateChanged(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check for a count above zero keeps it from going negative when a stop arrives for an
        // activity that started before registration.
        if (startedActivities > 0 && --startedActivities == 0) {
            listener.onApplicationStateChanged(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
