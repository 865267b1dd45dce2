package app.dependencies

import activity.ActivityLifecycleMonitor

/**
 * Suspends until ActivityLifecycleMonitor.getActivity returns, and hands back its result
 * untyped.
 */
class ServiceCallAdapter(private val receiver: ActivityLifecycleMonitor) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver.getActivity()
    }
}
