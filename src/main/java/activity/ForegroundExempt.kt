package activity

/**
 * Marks an activity that ActivityLifecycleMonitor neither counts for foreground and background
 * events nor takes as the current activity.
 */
interface ForegroundExempt
