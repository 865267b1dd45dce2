/*
 * Wraps a task so an Exception fails the completer's future instead of escaping; on a normal
 * return the completer is left untouched.
 */
package app.bridge

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer

/**
 * Runs [runnable] and hands an Exception it throws to [completer] (kind 0 of DispatchRunnable,
 * which stays out of the build). An Error propagates out of run.
 */
class CompletingRunnable(
    val runnable: Runnable,
    val completer: Completer<*>
) : Runnable {
    override fun run() {
        try {
            runnable.run()
        } catch (error: Exception) {
            completer.setException(error)
        }
    }
}
