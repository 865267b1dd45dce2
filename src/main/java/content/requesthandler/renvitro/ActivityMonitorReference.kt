package content.requesthandler.renvitro

import android.app.Activity

/**
 * Gets the current activity, waiting for one if there is none (ActivityLifecycleMonitor::getActivity).
 */
typealias ActivityMonitorReference = suspend () -> Activity
