/*
 * Base class whose create, start, resume, pause, stop and save-state hooks are empty and final.
 * Subclasses can only supply onActivityDestroyed, which remains abstract and must be implemented.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class NoOpActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

  final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
  }

  final override fun onActivityStarted(activity: Activity) {
  }

  final override fun onActivityResumed(activity: Activity) {
  }

  final override fun onActivityPaused(activity: Activity) {
  }

  final override fun onActivityStopped(activity: Activity) {
  }

  final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }
}
