/*
 * Pairs an activity class with one lifecycle event reported for it.
 */
package activity

import android.app.Activity
import androidx.lifecycle.Lifecycle

data class ActivityClassAndLifecycleEvent(
  val activityClass: Class<Activity>,
  val lifecycleEvent: Lifecycle.Event,
)
