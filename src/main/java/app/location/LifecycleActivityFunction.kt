package app.location

import activity.ActivityLifecycleMonitor
import androidx.fragment.app.FragmentActivity
import com.welbemex.mapspeople.dependencies.CurrentActivityProvider
import welbemex.tordelor.application.TordelorApplication

// Reference to ActivityLifecycleMonitor::getActivity (kind 0) or CurrentActivityProvider::getCurrentActivity.
class LifecycleActivityFunction(private val receiver: Any, private val kind: Int) {

    /**
     * Kind 0 uses the monitor it was given, and any other kind reads the monitor held by
     * TordelorApplication.instance.
     */
    suspend operator fun invoke(): FragmentActivity = when (kind) {
        0 -> (receiver as ActivityLifecycleMonitor).getActivity()
        else -> {
            // A wrong receiver type fails here with a ClassCastException before any lookup is
            // made.
            receiver as CurrentActivityProvider
            val activityLifecycleMonitor = TordelorApplication.instance.activityLifecycleMonitor
            activityLifecycleMonitor.getActivity()
        }
    }
}
