/*
 * The Builder holds a mutable WorkSpec, and build reads its delay once, so changes after build do
 * not reach the request.
 */
package workrequest

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import java.util.concurrent.TimeUnit

/** A work request that runs once, after [WorkSpec.initialDelay] milliseconds. */
class OneShotWorkRequest private constructor(val request: OneTimeWorkRequest) {

    class WorkSpec {
        /** Milliseconds before the work runs. */
        var initialDelay = 0L
    }

    class Builder(private val workerClass: Class<out ListenableWorker>) {
        val workSpec = WorkSpec()

        /**
         * Example: an initialDelay of 5000 runs the worker no sooner than five seconds after
         * enqueueing; the default 0 means no delay.
         */
        fun build() = OneShotWorkRequest(
            OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(workSpec.initialDelay, TimeUnit.MILLISECONDS)
                .build()
        )
    }
}
