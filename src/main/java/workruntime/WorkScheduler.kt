/*
 * A thin wrapper over WorkManager's unique work, with one name per job.
 */
package workruntime

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import workrequest.OneShotWorkRequest

/** Hands work requests to the app's WorkManager. */
class WorkScheduler private constructor(private val workManager: WorkManager) {

    /** Schedules [request] as the one work named [name], in place of one scheduled before. */
    fun enqueue(name: String, request: OneShotWorkRequest) {
        // REPLACE cancels work already under that name: enqueue "sync" twice and only the second
        // request runs.
        workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request.request)
    }

    /** Cancels the work named [name]. */
    fun cancel(name: String) {
        // Nothing happens when no work has that name.
        workManager.cancelUniqueWork(name)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = WorkScheduler(WorkManager.getInstance(context))
    }
}
