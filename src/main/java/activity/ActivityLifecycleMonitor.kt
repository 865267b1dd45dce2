/*
 * Turns activity lifecycle callbacks into observable state and event streams. Each callback except
 * save-state first publishes an activity class and lifecycle event pair. Create, start and resume
 * then try to record the activity as current, while stop and destroy clear it only if it is the
 * same instance. Start and stop of non-exempt activities adjust a synchronized counter whose
 * setter drives the foreground state, and the first start and last stop also emit foreground
 * transitions. getActivity suspends until a usable current activity exists.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Monitor changes in the lifecycle of activities.
 */
class ActivityLifecycleMonitor : Application.ActivityLifecycleCallbacks {

  private val foregroundState = MutableStateFlow(false)

  val foreground = foregroundState.asStateFlow()

  /**
   * The setter sets foreground to true whenever the count is above zero. Going from 2 to 1 leaves
   * it true, and only going from 1 to 0 makes it false.
   */
  private var startedActivityCount = 0
    @Synchronized private set(value) {
      field = value
      foregroundState.value = value > 0
    }

  private val currentActivity = MutableStateFlow<FragmentActivity?>(null)

  val currentActivityFlow = currentActivity.asStateFlow()

  /**
   * The check runs on the current value first. If that value is null, finishing or destroyed, the
   * call suspends until a later value passes both filters.
   */
  suspend fun getActivity() =
    ActivityFlow(currentActivityFlow.filterNotNull()).first()

  fun updateCurrentActivity(currentActivity: Activity) {
    // A rejected activity leaves the previous current activity in place rather than clearing it.
    if (currentActivity !is FragmentActivity ||
      currentActivity is ForegroundExempt ||
      currentActivity.isFinishing ||
      currentActivity.isDestroyed
    ) {
      return
    }
    this.currentActivity.value = currentActivity
  }

  /**
   * The replay of 5 lets late collectors see recent resumes.
   */
  val resumedActivities = MutableSharedFlow<Activity>(replay = 5)

  sealed class ActivityForegroundEvent {
    data class FirstEnteringForeground(val activity: Activity) : ActivityForegroundEvent()
    data class LastEnteringBackground(val activity: Activity) : ActivityForegroundEvent()
  }

  /**
   * The finishing and destroyed checks run when a value reaches the collector, not when it was
   * stored. A value that has become unusable since then is therefore skipped.
   */
  class ActivityFlow(private val upstream: Flow<FragmentActivity>) : Flow<FragmentActivity> {

    override suspend fun collect(collector: FlowCollector<FragmentActivity>) {
      upstream.collect(ActivityFlowCollector(collector))
    }

    class ActivityFlowCollector(private val downstream: FlowCollector<FragmentActivity>) :
        FlowCollector<FragmentActivity> {

      override suspend fun emit(value: FragmentActivity) {
        if (!value.isFinishing && !value.isDestroyed) {
          downstream.emit(value)
        }
      }
    }
  }

  /**
   * The replay of 5 gives late collectors the recent foreground transitions.
   */
  val foregroundEvents = MutableSharedFlow<ActivityForegroundEvent>(replay = 5)
  val foregroundEventFlow = foregroundEvents.asSharedFlow()

  val lifecycleEvents = MutableSharedFlow<ActivityClassAndLifecycleEvent>(replay = 4)
  val lifecycleEventFlow = lifecycleEvents.asSharedFlow()

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_CREATE)
    lifecycleEvents.tryEmit(event)
    updateCurrentActivity(activity)
  }

  /**
   * Synchronized together with onActivityStopped so that the count change and the transition check
   * act as one step. With two non-exempt starts the count reaches 2, and only the first start
   * emits.
   */
  @Synchronized
  override fun onActivityStarted(activity: Activity) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_START)
    lifecycleEvents.tryEmit(event)
    updateCurrentActivity(activity)
    // Exempt activities are left out on both start and stop, so they never shift the count.
    when (activity) {
      is ForegroundExempt -> Unit
      else -> {
        startedActivityCount += 1
        if (startedActivityCount == 1) {
          foregroundEvents.tryEmit(ActivityForegroundEvent.FirstEnteringForeground(activity))
        }
      }
    }
  }

  override fun onActivityResumed(activity: Activity) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_RESUME)
    lifecycleEvents.tryEmit(event)
    updateCurrentActivity(activity)
    // Only non-exempt FragmentActivity instances reach resumedActivities, and any other activity
    // is ignored.
    when (activity) {
      is ForegroundExempt -> Unit
      is FragmentActivity -> {
        resumedActivities.tryEmit(activity)
      }
    }
  }

  override fun onActivityPaused(activity: Activity) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_PAUSE)
    lifecycleEvents.tryEmit(event)
  }

  @Synchronized
  override fun onActivityStopped(activity: Activity) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_STOP)
    lifecycleEvents.tryEmit(event)
    // Compares with equality. If activity A stops after B has become current, B stays current.
    currentActivity.update { current ->
      when (current) {
        activity -> null
        else -> current
      }
    }
    when (activity) {
      is ForegroundExempt -> Unit
      else -> {
        startedActivityCount -= 1
        // Emits only when the last counted activity stops, for example when the count goes from 1
        // to 0.
        if (startedActivityCount == 0) {
          foregroundEvents.tryEmit(ActivityForegroundEvent.LastEnteringBackground(activity))
        }
      }
    }
  }

  /**
   * Saving state publishes no lifecycle event.
   */
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

  override fun onActivityDestroyed(activity: Activity) {
    val event = ActivityClassAndLifecycleEvent(activity.javaClass, Lifecycle.Event.ON_DESTROY)
    lifecycleEvents.tryEmit(event)
    // Same clearing rule as stop, so a destroyed activity can't remain current.
    currentActivity.update { current ->
      when (current) {
        activity -> null
        else -> current
      }
    }
  }
}
