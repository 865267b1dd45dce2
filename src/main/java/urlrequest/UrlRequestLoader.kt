/*
 * Two nested holders around a Kotlin Lazy; the activity is built on the first read of lazyValue,
 * and that same instance is returned after.
 */
package urlrequest

import androidx.appcompat.app.AppCompatActivity

/**
 * Holds the activity that a URL request loads in, made on first use: ActionProvider (kind 2)
 * resolves it through activityLifecycleMonitor.holder.lazyValue.
 */
class UrlRequestLoader(@JvmField val activityLifecycleMonitor: ActivityHolder) {
    class ActivityHolder(@JvmField val holder: LazyHolder)

    class LazyHolder(@JvmField val lazyValue: Lazy<AppCompatActivity>)
}
