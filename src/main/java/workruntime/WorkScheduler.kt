package workruntime

import android.content.Context
import androidx.work.WorkManager
import workrequest.OneShotWorkRequest

/** Hands work requests to the app's WorkManager. */
class WorkScheduler private constructor(private val workManager: WorkManager) {

    fun enqueue(request: OneShotWorkRequest) {
        workManager.enqueue(request.request)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = WorkScheduler(WorkManager.getInstance(context))
    }
}
