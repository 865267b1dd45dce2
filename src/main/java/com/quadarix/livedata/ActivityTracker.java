/*
 * Follows activity lifecycle callbacks to keep a list of the activities it counts as active, and
 * reports foreground or background to one listener. Created, started and resumed callbacks add the
 * activity; paused, stopped and destroyed callbacks remove it. The listener hears true after every
 * add and false after every remove that leaves the list empty, so the same state can be reported
 * many times in a row.
 */
package com.quadarix.livedata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadarix.core.MPDebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks active activities
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String logTag = "a";

    public interface ActivityStateListener {
        /**
         * Called when the overall state of the application changes.
         * @param isInForeground true when the application has an active activity
         */
        void onApplicationStateChanged(boolean isInForeground);
    }

    /**
     * Holds each activity at most once: the contains() check in addActivity means created, started
     * and resumed for one activity leave a single entry.
     */
    private final List activities = new ArrayList();
    private final ActivityStateListener stateListener;

    public ActivityTracker(ActivityStateListener listener) {
        this.stateListener = listener;
    }

    private int addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // Always true right after the add above, so every add callback reports foreground, not
        // only the change from an empty list.
        if (activities.size() > 0) {
            MPDebugLog.LogI(logTag, "Has active activity");
            stateListener.onApplicationStateChanged(true);
        }

        return activities.size();
    }

    private int removeActivity(Activity activity) {
        activities.remove(activity);
        // Also fires when the activity was already removed, e.g. onActivityStopped after
        // onActivityPaused has emptied the list reports false a second time.
        if (activities.size() <= 0) {
            MPDebugLog.LogW(logTag, "No active activity");
            stateListener.onApplicationStateChanged(false);
        }

        return activities.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        removeActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Saving instance state leaves the tracked set unchanged.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

}
