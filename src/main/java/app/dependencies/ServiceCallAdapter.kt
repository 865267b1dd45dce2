package app.dependencies

import activity.ActivityLifecycleMonitor

/**
 * Suspends until ActivityLifecycleMonitor.awaitActivity returns, and hands back its result
 * untyped.
 */
class ServiceCallAdapter(private val receiver: ActivityLifecycleMonitor) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver.awaitActivity()
    }
}
