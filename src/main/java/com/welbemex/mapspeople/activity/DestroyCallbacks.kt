/*
 * Runs the given action each time a MapsPeopleActivity is destroyed, and does nothing when any
 * other activity is destroyed.
 */
package com.welbemex.mapspeople.activity

import activity.NoOpActivityLifecycleCallbacks
import android.app.Activity

internal class DestroyCallbacks(private val onDestroyAction: () -> Unit) :
    NoOpActivityLifecycleCallbacks() {
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MapsPeopleActivity) {
            onDestroyAction()
        }
    }
}
